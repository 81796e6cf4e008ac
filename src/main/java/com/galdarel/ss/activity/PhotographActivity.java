/*
 * Drives a three-shot liveness check. A social security number of valid length is entered first.
 * Pressing start opens the camera preview and starts a timer whose ticks count down while a random
 * head-pose tip is shown and spoken, and the last tick takes a photo. The JPEG callback saves each
 * shot, records its pose digit, reopens the camera and restarts the countdown until three shots
 * exist, with cntStep as the shared step counter. After the third shot, sendCheck runs on a worker
 * thread, uploads the photos in order and hands the last reply to ImageUpload.
 */
package com.galdarel.ss.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarel.ss.utils.ExitApplication;
import com.galdarel.ss.utils.MyUtils;
import com.galdarel.system.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 活体认证功能，拍照取图片
 * 
 */
// 实现intf的接口
public class PhotographActivity extends Activity implements
		SurfaceHolder.Callback
{

	private static final String TAG = "E:";
	SurfaceView mySurfaceView = null; // 显示照片信息
	SurfaceHolder mySurfaceHolder = null; // 显示设备驱动
	Button btnStart = null; // 启动相机
	Button changeCamera = null; // 转换摄像头
	Button btnSave = null; // 保存图片
	TextView timeView = null; // 显示时间
	Camera myCamera = null;
	Camera.Parameters myParameters; // 相机参数
	boolean isView = false;// 是否已经打开预览
	Bitmap bm;
	float screenScale, setScale;
	private Timer mTimer;
	private TimerTask mTimerTask;
	String savePath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/DCIM/Camera/"; // 图片保存的路径
	/**
	 * Index of the current shot, 1 to 3. It is used as is into choseNum and minus one into
	 * sendGesture and sendPath, and it reaches 4 once the third picture is saved.
	 */
	int cntStep = 1;
	/**
	 * Starts at 1. changeCamera sets it to 0 after opening a front-facing camera and to 1 after a
	 * back-facing one, and the JPEG callback reopens camera id 1 - cameraPosition.
	 */
	private int cameraPosition = 1;
	Toast mToast;
	/**
	 * Any value shorter than 6 characters makes the start button reopen the ID dialog, so this
	 * default forces entry first.
	 */
	String insureCode = "000";
	/**
	 * Pose indexes from TipsActivity.getRandom, shaped [0, 1, a, b] with a and b distinct in 2 to
	 * 5; the shots use elements 1 to 3.
	 */
	int[] choseNum;
	/**
	 * 1 means the current step's tip has not been shown yet. The first positive tick shows it and
	 * clears the flag, and the shooting tick sets it back.
	 */
	int tipFlag = 1;
	/**
	 * One ASCII digit per shot, the pose index plus '0', sent as the last byte of the upload
	 * header.
	 */
	byte[] sendGesture;
	/**
	 * Saved file path per shot, filled by savePic in the JPEG callback and read by sendCheck.
	 */
	String[] sendPath;

	private SoundPool soundPool;// 声明一个SoundPool
	ProgressDialog mProgressDialog = null;

	// 创建 Handler
	Handler handler = new Handler()
	{
		// Countdown driver: each timer tick posts the remaining seconds as msg.what (5 down to 1);
		// a value of 0 or below ends the countdown and takes the picture, once the camera is open
		// again if the screen was left. Runs on the thread that created the handler.
		@Override
		public void handleMessage(Message msg)
		{

			super.handleMessage(msg);

			if (msg.what > 0)
			{
				timeView.setText(msg.what + "");
				// Example: with choseNum = [0,1,4,2] at cntStep 2, tip 4 is shown and sound id 5
				// is played. The id is the tip index plus one, pairing tip k with file vk, which
				// initWidget loads in position k+1.
				if (tipFlag == 1)
				{
					tipFlag = 0;
					mToast = Toast.makeText(
							PhotographActivity.this,
							TipsActivity.tipShow(choseNum[cntStep]),
							Toast.LENGTH_LONG);
					mToast.show();
					soundPool.play(choseNum[cntStep] + 1, 1, 1, 0, 0, 1);
				}
			} else if (myCamera != null) // 离开界面时相机已释放，回到界面重新打开后再拍照
			{

				if (mToast != null)
					mToast.cancel();

				// Step 3 is the last shot, so the progress dialog goes up before capture and stays
				// until sendCheck cancels it.
				if (cntStep == 3)
				{
					ProgressDialogShow();
				}

				tipFlag = 1;
				timeView.setText("拍照");
				// Stops the ticks before the picture is taken; the JPEG callback starts a fresh
				// timer for the next step.
				mTimer.cancel();
				myCamera.takePicture(myShutterCallback, myRawCallback,
						myjpegCalback);
			}
		}
	};

	// 定义行为：创建Activity
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// 缺省处理程序
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除抬头栏
		int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		Window myWindow = PhotographActivity.this.getWindow();
		myWindow.setFlags(flag, flag);
		setContentView(R.layout.photograph); // 导入分布文件
		ExitApplication.getInstance().addActivity(this);

		// The dialog's OK handler plays from soundPool, which initWidget creates right after this
		// call.
		InsureCodeDialog();

		initWidget(); // 初始化界面

		// 按钮的监听
		btnStart.setOnClickListener(new BtnListener());
		changeCamera.setOnClickListener(new BtnListener());
		btnSave.setOnClickListener(new BtnListener());

		choseNum = TipsActivity.getRandom();

		// Disk, network, leaked SQLite and leaked closeable violations are logged, and the VM
		// policy's penaltyDeath also ends the process on a leak it detects.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().detectLeakedClosableObjects()
				.penaltyLog().penaltyDeath().build());

		// If the DCIM/Camera folder does not exist and cannot be made, the error dialog's only
		// button closes the activity.
		if (!(MyUtils.isFolderExist(savePath)))
		{
			// 警告框：保存文件夹创建失败
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle("错误");
			alertDialog.setMessage("图片保存文件夹创建失败！");
			alertDialog.setPositiveButton("确定",
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss(); // 结束对话框
							PhotographActivity.this.finish(); // 结束当前界面
						}
					});
			alertDialog.show();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	// 初始化界面
	private void initWidget()
	{

		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);// 创建实例并设置SoundPool的属性，第一个参数是允许有多少个声音流同时播放,第2个参数是声音类型,第三个参数是声音的品质
		soundPool.load(this, R.raw.v0, 1); // 本程序中加载了10个声音文件
		soundPool.load(this, R.raw.v1, 2);
		soundPool.load(this, R.raw.v2, 3);
		soundPool.load(this, R.raw.v3, 4);
		soundPool.load(this, R.raw.v4, 5);
		soundPool.load(this, R.raw.v5, 6);
		soundPool.load(this, R.raw.v6, 7);
		soundPool.load(this, R.raw.v7, 8);
		soundPool.load(this, R.raw.v8, 9);
		soundPool.load(this, R.raw.v9, 10);

		// Three slots, one per shot, indexed by cntStep - 1.
		sendPath = new String[3];
		sendGesture = new byte[3];

		// 读取控制
		mySurfaceView = (SurfaceView) this.findViewById(R.id.mySurfaceView);
		mySurfaceView.setZOrderOnTop(true);
		// 显示控制
		mySurfaceHolder = mySurfaceView.getHolder();
		// 增加界面回调
		mySurfaceHolder.addCallback(this);
		// 设置缺省格式
		mySurfaceHolder.setFormat(PixelFormat.TRANSPARENT);

		// 启动
		btnStart = (Button) findViewById(R.id.btnStart); // 获取控件
		// 切换摄像头
		changeCamera = (Button) findViewById(R.id.changeCamera);
		// 保存
		btnSave = (Button) findViewById(R.id.btnSave);

		// 显示时间
		timeView = (TextView) findViewById(R.id.timeView);
	}

	/**
	 * Shows the ID prompt, which cannot be dismissed by touching outside. An invalid entry shows a
	 * toast and opens InsureCodeDialogN, which reopens this one in turn, so the two alternate
	 * until a valid ID is given. A valid ID shows tip 0 and plays sound id 1.
	 */
	public void InsureCodeDialog()
	{

		final EditText input = new EditText(this);
		AlertDialog.Builder dialogId = new AlertDialog.Builder(this)
				.setTitle("请输入社保号") // 设置标题
				.setIcon(android.R.drawable.ic_dialog_info).setView(input)
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{

					public void onClick(DialogInterface arg0, int arg1)
					{
						insureCode = input.getText().toString();
						// Valid IDs are 6 characters to 18 bytes. sendCheck copies them into a
						// 20-byte buffer whose bytes 18 and 19 are reserved, so 18 bytes is the
						// hard upper bound.
						if (insureCode.length() < 6
								|| (insureCode.getBytes().length > 18))
						{

							Toast.makeText(PhotographActivity.this, "社保号错误,请重新输入",
									Toast.LENGTH_SHORT).show();
							InsureCodeDialogN();

						} else
						{
							Toast.makeText(PhotographActivity.this,
									TipsActivity.tipShow(0), Toast.LENGTH_LONG).show();

							soundPool.play(1, 1, 1, 0, 0, 1);
						}
					}
				});
		dialogId.show().setCanceledOnTouchOutside(false);

	}

	/**
	 * Same prompt and length rule as InsureCodeDialog; a failure here calls back into
	 * InsureCodeDialog.
	 */
	public void InsureCodeDialogN()
	{

		final EditText input = new EditText(this);
		AlertDialog.Builder dialogId = new AlertDialog.Builder(this)
				.setTitle("请输入社保号") // 设置标题
				.setIcon(android.R.drawable.ic_dialog_info).setView(input)
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{

					public void onClick(DialogInterface arg0, int arg1)
					{
						insureCode = input.getText().toString();

						if (insureCode.length() < 6
								|| (insureCode.getBytes().length > 18))
						{

							Toast.makeText(PhotographActivity.this, "社保号错误,请重新输入",
									Toast.LENGTH_SHORT).show();
							InsureCodeDialog();
						} else
						{
							Toast.makeText(PhotographActivity.this,
									TipsActivity.tipShow(0), Toast.LENGTH_LONG).show();

							soundPool.play(1, 1, 1, 0, 0, 1);
						}
					}
				});
		dialogId.show().setCanceledOnTouchOutside(false);

	}

	// 初始相机
	public void initCamera()
	{
		// Opens the default camera only if none is held. changeCamera and the JPEG callback open a
		// specific id first and then call this only to configure it and start the preview. isView
		// blocks a second setup while a preview is running.
		if (myCamera == null && (!isView))
		{
			myCamera = Camera.open();
			Log.i(TAG, "camera.open");
		}
		if (myCamera != null && (!isView))
		{

			try
			{
				// 屏幕尺寸
				DisplayMetrics metric = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metric);
				// Height over width: 1920x1080 gives 1.78, above 1.77, so setScale becomes 1.77;
				// 1280x800 gives 1.6, so setScale becomes 1.33.
				screenScale = (float) (metric.heightPixels * 1.0 / metric.widthPixels);
				if (screenScale > 1.77)
				{
					setScale = 1.77F;
				} else
				{
					setScale = 1.33F;
				}
				// 设置参数
				myParameters = myCamera.getParameters();
				myParameters.setPictureFormat(PixelFormat.JPEG);
				// 获取相机支持的尺寸
				myParameters.getSupportedPreviewSizes();
				myParameters.getSupportedPictureSizes();
				if (myParameters.getSupportedFocusModes().contains(
						Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
				{
					myParameters
							.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				}

				// Turns the preview 90 degrees for the portrait screen.
				myCamera.setDisplayOrientation(90);
				myCamera.setParameters(myParameters);
				myCamera.setPreviewDisplay(mySurfaceHolder);
				myCamera.startPreview(); // 开始预览
				isView = true;
				myCamera.cancelAutoFocus(); // 取消自动对焦
			} catch (Exception e)
			{
				// Any setup failure releases the camera, drops the reference and closes the
				// activity.
				e.printStackTrace();
				myCamera.release();
				myCamera = null;
				Toast.makeText(this, "初始化相机错误", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	/**
	 * 转换摄像头
	 */
	public void changeCamera()
	{

		// Takes the first camera id facing away from the one cameraPosition marks, releases the
		// current camera, opens that id and lets initCamera configure it. isView is cleared first
		// so that initCamera will run. If no camera faces the other way, nothing is reopened.
		CameraInfo cameraInfo = new CameraInfo();
		int cameraCount = Camera.getNumberOfCameras();
		isView = false;

		for (int i = 0; i < cameraCount; i++)
		{
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraPosition == 1)
			{
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
				{
					myCamera.stopPreview();
					myCamera.release();
					myCamera = null;
					cameraPosition = 0;
					myCamera = Camera.open(i);
					initCamera();
					return;
				}
			} else
			{
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
				{
					myCamera.stopPreview();
					myCamera.release();
					myCamera = null;
					cameraPosition = 1;
					myCamera = Camera.open(i);
					initCamera();

					return;
				}
			}
		}
	}

	class BtnListener implements OnClickListener
	{
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.btnStart:

				// The default ID "000" fails this check, so start keeps prompting until the dialog
				// accepts an ID.
				if (insureCode.length() < 6)
				{
					InsureCodeDialog();
				} else
				{
					// Both buttons stay off during capture; the JPEG callback re-enables start
					// only after the third shot, relabelled as submit.
					changeCamera.setEnabled(false);
					btnStart.setEnabled(false);
					initCamera();
					startTimer(); // 3秒后开始倒计时
				}
				break;
			case R.id.changeCamera:
				// Switching needs a running preview with an open camera.
				if (isView && (myCamera != null))
				{
					changeCamera();
				} else
					Toast.makeText(PhotographActivity.this, "请先点击开始！",
							Toast.LENGTH_SHORT).show();
				break;
			// btnSave's clicks also arrive here and do nothing.
			default:
				break;
			}
		}
	}

	// 拍照快门
	ShutterCallback myShutterCallback = new ShutterCallback()
	{
		public void onShutter()
		{
		}
	};

	// 开始拍照调用
	PictureCallback myRawCallback = new PictureCallback()
	{
		public void onPictureTaken(byte[] data, Camera camera)
		{
		}
	};

	// 对jpeg图像数据的回调,最重要的一个回调
	PictureCallback myjpegCalback = new PictureCallback()
	{
		public void onPictureTaken(byte[] data, Camera camera)
		{

			Log.i(TAG, "onPictureTaken........");
			// Decodes the JPEG into bm, which savePic writes out below.
			bm = BitmapFactory.decodeByteArray(data, 0, data.length);
			isView = false;
			myCamera.stopPreview();
			if (myCamera != null)
			{
				myCamera.release();
				myCamera = null;
			}
			// Example: with choseNum = [0,1,4,2] at cntStep 2, byte '4' goes into slot 1 and the
			// photo is saved as 4.jpg.
			sendGesture[cntStep - 1] = (byte) (choseNum[cntStep] + '0');
			sendPath[cntStep - 1] = savePic(choseNum[cntStep]);

			cntStep++;
			if (cntStep < 4)
			{
				// Opens camera id 1 - cameraPosition, for example 0 while cameraPosition is 1.
				// initCamera then only configures it, because myCamera is already set.
				myCamera = Camera.open(1 - cameraPosition);
				initCamera(); // 打开摄像头并初始化

				startTimer();
			} else
			{
				btnStart.setText("提交");
				btnStart.setEnabled(true);
				// 上传在新线程中进行，界面不被阻塞
				new Thread(new Runnable()
				{
					public void run()
					{
						sendCheck();
					}
				}).start();
			}

		}
	};

	// 保存图像
	public String savePic(int n)
	{
		// Returns "0" when no bitmap exists. Otherwise it returns the path of savePath + n +
		// ".jpg", even when writing failed.
		String picPath = "0";
		if (bm == null)
		{
			Toast.makeText(PhotographActivity.this, "请拍摄成功后再保存！！！",
					Toast.LENGTH_SHORT).show();
		} else
		{
			File fTest = new File(savePath + n + ".jpg");
			try (FileOutputStream fout = new FileOutputStream(fTest))
			{
				BufferedOutputStream bos = new BufferedOutputStream(fout);
				Bitmap picOut;
				// Frames wider than tall go through MyUtils.rotaingImageView with 90 degrees
				// before saving. Quality 20 keeps the JPEG small for upload.
				if (bm.getHeight() < bm.getWidth())
				{
					picOut = MyUtils.rotaingImageView(90, bm);
					picOut.compress(Bitmap.CompressFormat.JPEG, 20, bos);
				} else
				{
					bm.compress(Bitmap.CompressFormat.JPEG, 20, bos);
				}

				bos.flush();
				bos.close();
			} catch (IOException e)
			{
				e.printStackTrace();
				Toast.makeText(PhotographActivity.this, "保存失败",
						Toast.LENGTH_SHORT).show();
			}
			Uri testUri = Uri.fromFile(fTest);

			picPath = testUri.getPath();
		}
		return picPath;
	}

	public void startTimer()
	{
		// Each call makes a new daemon Timer and a CameraTimerTask counting from 5. The first tick
		// comes after 3 s and then one per second, so ticks 5,4,3,2,1,0 put the shot about 8 s
		// after the call.
		mTimer = new Timer(true);
		if (mTimer != null)
		{
			if (mTimerTask != null)
				mTimerTask.cancel();
			mTimerTask = new CameraTimerTask();
			mTimer.schedule(mTimerTask, 3000, 1000);
		}
	}

	public void endTimer()
	{
		if (mTimer != null)
		{
			if (mTimerTask != null)
				mTimerTask.cancel();
		}
	}

	class CameraTimerTask extends TimerTask
	{
		/**
		 * Decrements on every tick and keeps going below 0 while the timer runs; the handler
		 * treats any value of 0 or less as the shot signal.
		 */
		int i = 5;

		public void run()
		{
			Message msg = new Message();
			msg.what = i--;
			handler.sendMessage(msg);
		}
	}

	// 界面改变的时候
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height)
	{

	}

	// 界面加载
	public void surfaceCreated(SurfaceHolder holder)
	{
		// The preview starts as soon as the surface exists, before start is pressed, using the
		// default camera.
		initCamera();

	}

	// 界面销毁
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// 如果正在预览
		if (isView)
		{
			// Releasing here leaves myCamera null, which the handler checks before shooting;
			// initCamera reopens the camera when the surface is created again.
			isView = false;
			myCamera.stopPreview();
			myCamera.release();
			myCamera = null;
		}
	}

	/*
	 * 剪裁图片
	 */

	public void startPhotoZoom(Uri uri)
	{
		// Asks the system crop action for a 1:1 crop scaled to 150x150, returned in the result
		// data, under request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	// 依次发送3张照片进行验证，失败即停止
	private void sendCheck()
	{
		// Builds a 20-byte header: the ID bytes from index 0 (at most 18), zeros up to index 17,
		// '@' at 18 and the shot's pose digit at 19. Example: ID 123456 with pose '4' gives the
		// six digits, twelve zeros, then '@' and '4'.
		byte[] cData = insureCode.getBytes();
		byte[] nameSend = new byte[20];
		String checkResult = null;
		int i;

		for (i = 0; i < cData.length; i++)
		{
			nameSend[i] = cData[i];
		}

		nameSend[18] = '@';
		// Photos go in shot order. A reply not starting with "suc" stops the loop, so checkResult
		// holds either the first failure or the third reply.
		for (i = 0; i < 3; i++)
		{
			nameSend[19] = sendGesture[i];
			checkResult = MyUtils.toUploadFileSocket(sendPath[i], nameSend);

			if (!checkResult.substring(0, 3).equals("suc"))
				break;

		}

		// Closes the dialog opened before the third shot, passes the last reply to ImageUpload and
		// finishes this screen.
		mProgressDialog.cancel();

		Bundle bundle = new Bundle();
		bundle.putString("checkResult", checkResult);
		Intent intent = new Intent(this, ImageUpload.class);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 清除掉所有从当前Activity到栈顶的Activity，然后重新启动这个Activity
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Frees the samples loaded in initWidget.
		soundPool.release();
	}

	/**
	 * Back can cancel the dialog, but touches outside it cannot.
	 */
	private void ProgressDialogShow()
	{
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle("提交验证");
		mProgressDialog.setMessage("正在验证中请稍候");
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
		mProgressDialog.setCanceledOnTouchOutside(false);
	}

}
