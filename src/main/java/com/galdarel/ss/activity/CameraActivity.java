/*
 * Runs an identity check by face: an ID number is entered and checked with CheckIDCard, the
 * holder's name is confirmed, and then three capture steps follow, each announcing a randomly
 * chosen gesture from choseNum with a toast and a sound before a countdown fires the camera. Each
 * JPEG is shrunk to 144 pixels high, rotated, Base64 encoded, stored in ProduceXml and uploaded on
 * its own thread, and results are recorded in resMap under a lock. Once the uploads are in after
 * the last step, manageRun turns the results into a message for the main-thread handler, which
 * opens the approve or authentication screen, or the main screen when the server cannot be
 * reached. Calls must run in the order ID dialog, start dialog, initCamera, then startTimer. The
 * timer, the picture callback and the surface callbacks all share cntStep, tipFlag, isView and
 * myCamera, and the picture callback reopens the camera for the next step.
 */
package com.galdarel.ss.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarel.ss.service.Base64Encode;
import com.galdarel.ss.service.CheckIDCard;
import com.galdarel.ss.service.ParseXml;
import com.galdarel.ss.service.ProduceXml;
import com.galdarel.ss.service.UploadFile;
import com.galdarel.ss.service.WriteFle;
import com.galdarel.ss.utils.ExitApplication;
import com.galdarel.ss.utils.MyUtils;
import com.galdarel.ss.utils.NameRule;
import com.galdarel.system.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own SurfaceHolder.Callback, so creating and destroying the preview surface
 * opens and releases the camera through initCamera and surfaceDestroyed.
 */
@SuppressLint("ShowToast")
public class CameraActivity extends Activity implements SurfaceHolder.Callback{
	private ImageView image;
	/**
	 * A new Timer is built by each startTimer call, because the handler cancels this one before
	 * every picture and a cancelled Timer cannot schedule again.
	 */
	private Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * Kept only so the handler can cancel it when the countdown reaches zero.
	 */
	Toast mToast;
	private SoundPool soundPool; // 播放提示语声音
	/**
	 * The ID of the last clip played; it is stopped before the next prompt plays so that clips do
	 * not overlap.
	 */
	private int streamId; // 正在播放的提示语
	SurfaceView mySurfaceView=null;
	SurfaceHolder mySurfaceHolder=null;
	Button changeCamera=null;
	Camera myCamera=null;
	
	Camera.Parameters myParameters;
	String resCheckImage;
	boolean isView=false;
	/**
	 * Checked in onCreate; if the folder is missing the activity shows an error and finishes.
	 * savePic writes n.jpg here.
	 */
	String savePath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/DCIM/Camera/";
	/**
	 * A one-based capture step: steps 1 to 3 read choseNum[cntStep] and write sendGesture[cntStep
	 * - 1]. The picture callback raises it after each shot, and the value 4 marks all three as
	 * taken.
	 */
	int cntStep = 1;
	/**
	 * Counts finished uploads. It is changed only inside the resMap lock, and is reset to 0 after
	 * manageRun runs and whenever a new ID is confirmed.
	 */
	int icntCmp=0;
	private int cameraPosition = 0;//0代表前置摄像头，1代表后置摄像头
	/**
	 * Replaced by the text entered in InsureCodeDialog. In sendCheck its bytes fill the 20-byte
	 * header from index 0, so only codes of up to 18 bytes leave indexes 18 and 19 free.
	 */
	String insureCode = "000";
	/**
	 * Becomes "suc" only after the user confirms the name; until then the start button reopens the
	 * ID dialog instead of starting the camera.
	 */
	String suc_insureCode="";
	/**
	 * After the ID check this holds the number of failed attempts as a string; three or more sends
	 * the user to UnapproveActivity.
	 */
	String times="";
	String userName="";
	String userBirthday="";
	/**
	 * Set by manageRun from the failed results and passed to AuthenticationActivity.
	 */
	String failMsg="";
	/**
	 * With value 1, the next positive countdown tick shows the gesture prompt once, then the flag
	 * drops to 0. The handler sets it back to 1 when it takes the picture. manageRun sets it to 0
	 * because its message codes are also positive and would otherwise show a prompt.
	 */
	int tipFlag=1;
	ProgressDialog mProgressDialog=null;
	private DrawImageView mDrawIV = null;

	private static final String TAG="E:";//这是输出Log日志时的TAG标记
	/**
	 * The codes 11, 22, 33, 500 and 501 lie above the countdown's 5..1 range, so a countdown tick
	 * never matches a case in the switch. They still take the handler's positive branch, which is
	 * why tipFlag is cleared before they are sent.
	 */
	private static final int AUTHENTICATION = 11;  //开始认证
	private static final int APPROVE = 22;		//认证结束
	private static final int UNAPPROVE = 33;  //未认证
	private static final int SERVER_CONNECTION_FAILED = 501;//No Connection
	private static final int ABNORNAL_SERVER = 500;//server abnormal
	
	/**
	 * The handler drives a countdown: CameraTimerTask sends what = 5, 4, 3, 2, 1, 0, -1 ... once a
	 * second after a 3 s delay. Any positive value shows the step tip once (tipFlag guards
	 * repeats); the first value at or below zero cancels the timer and takes the picture. While the
	 * screen is left and its camera released, the ticks go on and the picture waits for its return.
	 */
	private Handler handler = new Handler() {
		// Runs on the main thread. The Handler is built with the activity, so ticks posted from
		// the Timer thread and results from upload threads are both handled here.
		public void handleMessage(android.os.Message msg) {
			if(msg.what>0)
			{
				if(tipFlag==1)
				{
					tipFlag=0;

					//屏幕顶部显示提示字符+勾选示意图
					mToast = Toast.makeText(CameraActivity.this,TipsActivity.tipShow(choseNum[cntStep]), Toast.LENGTH_LONG);
					Toast toast = new Toast(CameraActivity.this);
					LinearLayout layout = new LinearLayout(CameraActivity.this);
					layout.setOrientation(LinearLayout.VERTICAL);
					TextView tv = new TextView(CameraActivity.this);
					tv.setText(TipsActivity.tipShow(choseNum[cntStep]));
					tv.setTextColor(0xff15A5FE);
					tv.setTextSize(20.0f);
					tv.setGravity(Gravity.CENTER);
					int num = choseNum[cntStep];
					ImageView imageToast = new ImageView(CameraActivity.this);
					LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(10, 10, 10, 10);
					// The prompt image is square, a quarter of the screen height on each side; a
					// 1920-pixel-high screen gives 480 x 480. height is 0 until initCamera has
					// run.
					params.height=(int) (height*0.25);
					params.width=(int) (height*0.25);
					imageToast.setLayoutParams(params);
					// Only gesture values 1 to 5, 8 and 9 have a picture; any other value leaves
					// the image view empty above the text.
					if(num==1)
					{
						imageToast.setImageResource(R.drawable.a);
						image=(ImageView)findViewById(R.drawable.a);
					}
					else if(num==2)
					{
						imageToast.setImageResource(R.drawable.b);
						image=(ImageView)findViewById(R.drawable.b);
					}
					else if(num==3)
					{
						imageToast.setImageResource(R.drawable.c);
						image=(ImageView)findViewById(R.drawable.c);
					}
					else if(num==4)
					{
						imageToast.setImageResource(R.drawable.d);
						image=(ImageView)findViewById(R.drawable.d);
					}
					else if(num==5)
					{
						imageToast.setImageResource(R.drawable.e);
						image=(ImageView)findViewById(R.drawable.e);
					}
					else if(num==8)
					{
						imageToast.setImageResource(R.drawable.f);
						image=(ImageView)findViewById(R.drawable.f);
					}
					else if(num==9)
					{
						imageToast.setImageResource(R.drawable.g);
						image=(ImageView)findViewById(R.drawable.g);
					}
					layout.addView(imageToast); //将ImageView加入layout中进行显示
					layout.addView(tv); 		//将TextView加入layout中，与ImageView一起进行显示
					toast.setView(layout);
					toast.setGravity(Gravity.TOP, 0, 0);
					toast.show();
					
					soundPool.stop(streamId);
					// Sound IDs follow the load order in initWidget starting at 1, so gesture n
					// plays ID n + 1, the clip loaded from R.raw.v<n>.
					streamId = soundPool.play(choseNum[cntStep]+1, 1, 1, 0, 0, 1);
					// Saved so that the picture callback can tag the upload with the gesture that
					// was prompted.
					sequenceNum=choseNum[cntStep];
					
				}
			}
			else if(myCamera != null)	//离开界面时相机已释放，回到界面重新打开后再拍照
			{
				if(mToast != null)
				{
					mToast.cancel();
				}
				// Step 3 is the last capture, so the submit dialog covers the screen while the
				// uploads finish.
				if(cntStep==3)
				{
					ProgressDialogShow();
				}
				tipFlag=1;
				// Cancelling first stops further ticks while the picture callback releases this
				// camera and opens the next one. Without it, a later tick could fire takePicture a
				// second time.
				mTimer.cancel();
				myCamera.takePicture(myShutterCallback,myRawCallback,myjpegCalback);
			}

			// Countdown values of zero or below also reach this switch and fall through to
			// default.
			switch (msg.what) {
			case AUTHENTICATION:		//审核
				Intent intent = new Intent();
				intent.setClass(CameraActivity.this, AuthenticationActivity.class);	
				intent.putExtra("num", times);
				intent.putExtra("failMsg", failMsg);
				startActivityForResult(intent, 0);
				break;
			case APPROVE:				//认证
				Intent intent2 = new Intent();
				intent2.setClass(CameraActivity.this, ApproveActivity.class);
				startActivityForResult(intent2, 0);
				break;
			case UNAPPROVE:			//未认证
				Intent intent3 = new Intent();
				intent3.setClass(CameraActivity.this, UnapproveActivity.class);
				startActivityForResult(intent3, 0);
				break;
			case SERVER_CONNECTION_FAILED:
				Intent intent4 = new Intent();
				intent4.setClass(CameraActivity.this, MainActivity.class);
				startActivityForResult(intent4, 0);
				Toast.makeText(CameraActivity.this, "服务器连接失败，请稍后重试！", 3).show();
				break;
			default:
				break;
			}
		};
	};
	
	Camera.ShutterCallback myShutterCallback = new Camera.ShutterCallback() {
		// 快门按下的回调，可以做一些提示
		@Override
		public void onShutter() {
		}
	};
	Camera.PictureCallback myRawCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
		}
	};
	
	float setScale;
	float screenScale;
	int width=0;
	int height=0;
	Map<String,String> resMap=new HashMap<String, String>();
	String res= "";
	Bitmap bm;
	/**
	 * The only picture callback that does work: it runs once per step, processes the image, starts
	 * the upload and moves on to the next step.
	 */
	Camera.PictureCallback myjpegCalback = new Camera.PictureCallback(){
		Bitmap picOut;
		String sendString=null;
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {//压缩人脸图像并在新线程中上传
			Log.i(TAG, "-onPictureTaken-");
			// The full-resolution JPEG is decoded and kept in bm, so savePic can later write the
			// latest frame.
			bm = BitmapFactory.decodeByteArray(data, 0, data.length);
			int bmHeight = bm.getHeight();
			int bmWidth = bm.getWidth();
			int scaledWidth;
			// The long side is scaled against a fixed short side of 144. A 1280 x 720 frame gives
			// 1280*144/720 = 256, so the result is always 256 x 144 in landscape whichever way the
			// frame was taken.
			if (bmHeight > bmWidth) {
				scaledWidth = bmHeight * 144 / bmWidth;
			} else {
				scaledWidth = bmWidth * 144 / bmHeight;
			}
			System.out.println(bmHeight);
			System.out.println(bmWidth);
			Bitmap bmSmall = Bitmap.createScaledBitmap(bm, scaledWidth, 144, false);

			// Turns the landscape thumbnail upright: 90 degrees for camera position 1 and 270 for
			// position 0, which gives 144 x 256.
			if (cameraPosition == 1) {
				picOut = MyUtils.rotaingImageView(90, bmSmall);
			} else {
				picOut = MyUtils.rotaingImageView(270, bmSmall);
			}

			// The camera is released at once, and isView is cleared so that initCamera will fully
			// configure the next camera.
			isView = false;
			myCamera.stopPreview();
			myCamera.release();
			myCamera = null;
			// Adds the ASCII code of '0' to the gesture, giving its digit character; gesture 3
			// becomes '3'. Steps 1..3 fill indexes 0..2.
			sendGesture[cntStep - 1] = (byte) (choseNum[cntStep] + 0x30);

			ByteArrayOutputStream baos=new ByteArrayOutputStream();	//新建一个字节数组输出流。
			picOut.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] bData= baos.toByteArray();
			int dataLength=bData.length;
			// The buffer holds 5 bytes for every 3 input bytes, more than the 4 per 3 that Base64
			// needs; a 3000-byte JPEG gets a 5000-byte buffer.
			int output_len=(dataLength/3)*5;
			byte[] outBuf=new byte[output_len];
			Base64Encode e =new Base64Encode();
			byte[] encoded=e.encode(bData, dataLength, outBuf, output_len);
			try {
				sendString=new String(encoded,"US-ASCII");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		
			if (sendString.equals(null)==false) {
				int p_cntStep=cntStep-1;
				String name="Camera_"+p_cntStep+".jpg";
				// Must run before the thread starts, because produceXml on that thread builds the
				// request from what is stored here. trim() removes leading or trailing characters
				// at or below space.
				ProduceXml.setBase64(sendString.trim(),insureCode,sequenceNum,name);//写入人脸图像Base64的值
				
				new Thread(new Runnable() {		
					@Override
					public void run() {
						String xmlFile=ProduceXml.produceXml();
						synchronized (resMap) { //三个上传线程依次收发并记录结果
							UploadFile u=new UploadFile();
							res=u.sendInfo(xmlFile);
							icntCmp++;
							// A reply shorter than 30 characters counts as a network error and is
							// filed under the action taken from the request XML as "VF,<reason>".
							// A null reply files nothing but still raises icntCmp, so manageRun
							// then sees fewer than three "VS" entries.
							if (res != null && res.length() < 30) {
								resMap.put(ParseXml.getCurAction(xmlFile.trim()), "VF," + "网络通信异常");
							} else if (res != null) {
								resMap.put(ParseXml.getCurAction(res.trim()), ParseXml.checkXml(res.trim()));
							}
							// Both conditions are checked under the lock, so manageRun runs once,
							// on the thread that finishes the third upload after the last step; it
							// only posts a message and does no UI work itself.
							if (cntStep == 4 && icntCmp == 3) {
								manageRun();
								icntCmp = 0;
							}
						}
					}
				}).start();
			}
			cntStep++;

			// Steps 1 and 2 open the camera with ID 1 - cameraPosition and restart the countdown.
			// After step 3, cntStep is 4 and the screen waits for the uploads.
			if (cntStep < 4) {
				myCamera = android.hardware.Camera.open(1 - cameraPosition);
				initCamera();
				startTimer();
			}

		}
	};

	@Override		//创建活动
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		Window myWindow = this.getWindow();
		myWindow.setFlags(flag, flag);
		setContentView(R.layout.camera);
		ExitApplication.getInstance().addActivity(this); 
		// A new instance starts with an empty marker, so the ID dialog always opens on creation.
		if(!"suc".equals(suc_insureCode))//InsureCode未输入
			InsureCodeDialog();
		initWidget();
		// Only indexes 1 to 3 are read, one per step, so the array needs at least four entries.
		choseNum = TipsActivity.getRandom();
		// The thread policy only logs disk and network use on the main thread. The VM policy kills
		// the process when a closable object or SQLite object leaks.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork() // or
																		// .detectAll()
																		// for
																		// all
																		// detectable
																		// problems
				.penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().detectLeakedClosableObjects()
				.penaltyLog().penaltyDeath().build());
		
		//判断存放照片的路径是否创建成功
		if(!MyUtils.isFolderExist(savePath)){
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle("错误");
			alertDialog.setMessage("图片保存文件夹创建失败！");
			alertDialog.setPositiveButton("确定", 
			 new DialogInterface.OnClickListener() {
			  @Override
			public void onClick(DialogInterface dialog, int which) {
			   dialog.dismiss();
			   CameraActivity.this.finish();
			  }
			 });
			alertDialog.show();
		}
	}
	
	public void startPhotograph()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("准备拍照：");
		builder.setMessage("请将人脸对着摄像头！");
		// Tapping any button closes the dialog. "Switch camera" therefore shows it again after
		// switching so that the user can still press start.
		builder.setNegativeButton("开始", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(!"suc".equals(suc_insureCode))//InsureCode未输入
					InsureCodeDialog();
				else
				{
					initCamera();
					startTimer();
				}
			}
		});
		builder.setPositiveButton("切换摄像头", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(isView == false || myCamera == null)
				{
				}
				else
				{
					changeCamera();
					startPhotograph();
				}
				
			}
		});
		builder.setCancelable(false);
		builder.show();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	//提示音与预览控件初始化
	private void initWidget()
	{
		// Up to 10 streams can play together. The ten clips get sound IDs 1 to 10 in load order,
		// and the handler and the name dialog rely on that order.
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5); // 初始化音频
		soundPool.load(this, R.raw.v0, 1);
		soundPool.load(this, R.raw.v1, 2);
		soundPool.load(this, R.raw.v2, 3);
		soundPool.load(this, R.raw.v3, 4);
		soundPool.load(this, R.raw.v4, 5);
		soundPool.load(this, R.raw.v5, 6);
		soundPool.load(this, R.raw.v6, 7);
		soundPool.load(this, R.raw.v7, 8);
		soundPool.load(this, R.raw.v8, 9);
		soundPool.load(this, R.raw.v9, 10);
		// One slot per capture step.
		sendPath=new String[3];
		sendGesture=new byte[3];
		//设置相机预览用的SurfaceView
		mySurfaceView=(SurfaceView)findViewById(R.id.mySurfaceView);
		mySurfaceView.setZOrderOnTop(false);
		mySurfaceHolder=mySurfaceView.getHolder();
		// Registering here makes surfaceCreated call initCamera as soon as the preview surface
		// exists.
		mySurfaceHolder.addCallback(this);

		mySurfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
	}
	//调用此函数启动图像摄像
	public void initCamera()
	{		
		// Camera ID 1 is opened only when no camera is held and no preview is running. The picture
		// callback and changeCamera open their own camera first, so this call only configures it.
		if(myCamera==null&&isView==false)
		{
			myCamera=android.hardware.Camera.open(1);
			Log.i(TAG,"camera.open");
		}

		// Skipped while a preview is running, so extra calls from surfaceCreated and the start
		// button leave a live preview alone.
		if(myCamera!=null&&isView==false)
		{
			try{
				DisplayMetrics metric = new DisplayMetrics(); 
				getWindowManager().getDefaultDisplay().getMetrics(metric);
				screenScale = (float) (metric.heightPixels*1.0/metric.widthPixels);
				if(screenScale>1.77){
					setScale = (float) 1.77;//满屏
				}else{
					setScale = (float) 1.33;//不满屏
				}
				myParameters=myCamera.getParameters();
				width=metric.widthPixels;
				height=metric.heightPixels;
				myParameters.setPictureFormat(PixelFormat.JPEG);
			    int width_reg = width ;//SurfaceView(手机屏幕)的分辨率,摄像头的根据此分辨率选取比例相同的
			    int height_reg = height;
			    int iDiff = 10000;
				int height_Temp = 1280;  //差异最小时的高度
			    // Camera sizes are landscape and the screen is portrait, so a size matches when
			    // its height equals the screen width; among matches, the width closest to the
			    // screen height wins. For a 1080 x 1920 screen offering 1920x1080, iDiff becomes 0
			    // and height_Temp 1920.
			    List<Camera.Size> lSize = myParameters.getSupportedPreviewSizes();		    
				for( int i= 0;i<lSize.size();i++)
				{
					if(width == lSize.get(i).height)
					{
						int iDist = Math.abs( lSize.get(i).width - height);
						if(iDist < iDiff)
						{
							iDiff = iDist;
							height_Temp = lSize.get(i).width;
						}
					}
				}//end for
				// When no height matches, the fallback picks the tallest size whose aspect ratio
				// is within 0.1 of the screen's. If none qualifies, the size stays at the screen's
				// own width and height.
				if(iDiff==10000){
					float fRate = height*1.0f/width;//获取屏幕比例
					int iHeigthMax = 0;
					for(int i = 0; i < lSize.size(); i++)
					{
						float fRate_temp = 1.0f*lSize.get(i).width/lSize.get(i).height;
						if(Math.abs(fRate_temp - fRate) < 0.1)
						{
							if(lSize.get(i).height > iHeigthMax)
							{
								height_reg = lSize.get(i).height;
								width_reg = lSize.get(i).width;
								iHeigthMax = lSize.get(i).height;
							}
						}
					}
				}else{
					height_reg = height_Temp;
				}
				// Puts the pair in landscape order, as the camera expects. In the 1080 x 1920
				// example this gives 1920 x 1080, which the next check lowers to 1280 x 720.
				if(width_reg<height_reg)
				{
				int temp;
				temp=width_reg;
				width_reg=height_reg;
				height_reg=temp;
				}
			  if(width_reg==1920&&height_reg==1080)
				 {
					 width_reg=1280;
					 height_reg=720;
				 }
				myParameters.setPreviewSize(width_reg, height_reg);
				myParameters.setPictureSize(width_reg, height_reg);
				
				ViewGroup.LayoutParams lp = mySurfaceView.getLayoutParams(); //得到Layout的参数对象 //改变它的宽度 
	            lp.width = width ;
	            lp.height = height;
				mySurfaceView.setLayoutParams(lp); //更新一下

				myCamera.setDisplayOrientation(90);	
				// The chosen sizes are applied only for camera position 0; the other camera keeps
				// its own default parameters.
				if(cameraPosition == 0)
				{
					myCamera.setParameters(myParameters); //施加之前对图像的设置
				}
		 		myCamera.setPreviewDisplay(mySurfaceHolder);
				myCamera.startPreview();
				isView=true;
				myCamera.cancelAutoFocus();
			}
			catch(Exception e)
			{
				// On any setup error the camera is released and set to null, and the activity
				// finishes.
				e.printStackTrace();
				myCamera.release();
				myCamera = null;
				Toast.makeText(this, 
						"初始化相机错误",
						Toast.LENGTH_SHORT).show();
				this.finish();
			}
			// 设置覆盖在预览上方的绘制控件
			mDrawIV = (DrawImageView) this.findViewById(R.id.drawIV);
			mDrawIV.setFixedSize(width, height);
			mDrawIV.setBackgroundColor(Color.TRANSPARENT);
			Canvas canvas = new Canvas();
			mDrawIV.onDraw(canvas);
		}
	}
	
	//切换摄像头
	public void changeCamera(){
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		int cameraCount = Camera.getNumberOfCameras();
		// Cleared first so that initCamera configures the new camera. If no camera faces the other
		// way, the loop ends without switching and isView stays false.
		isView = false;
		for(int i=0; i<cameraCount; i++){
			android.hardware.Camera.getCameraInfo(i, cameraInfo);
			if(cameraPosition == 1){
				if(cameraInfo.facing==Camera.CameraInfo.CAMERA_FACING_FRONT){
					//现在是后置，变更为前置  
                    myCamera.stopPreview();//停掉原来摄像头的预览  
                    myCamera.release();//释放资源  
                    myCamera = null;//取消原来摄像头  
                    cameraPosition =0;
                    myCamera = android.hardware.Camera.open(i);//打开当前选中的摄像头  
                    initCamera();
                    break;
				}
			}else{
				 		//现在是前置， 变更为后置
		            if(cameraInfo.facing==Camera.CameraInfo.CAMERA_FACING_BACK){
		                myCamera.stopPreview();//停掉原来摄像头的预览  
		               	myCamera.release();//释放资源  
		               	myCamera = null;//取消原来摄像头  
		               	cameraPosition=1;
		               	myCamera = android.hardware.Camera.open(i);//打开当前选中的摄像头  
		               	initCamera();
		               	break;  
		           }
			}
		}
	}
	
	public void manageRun() {
		// HashMap order is not fixed, and each failed entry overwrites failMsg, so with several
		// failures any one of them may be the one reported.
		int verifiedCount = 0;//人证一致
		int serverFailCount = 0;//服务器连接失败次数
		for (String key : resMap.keySet()) {            
		    if ("VS".equals(resMap.get(key))) {//人证一致
		        verifiedCount++;
		    } else if ("SERVER_CONNECTION_FAILED".equals(resMap.get(key))) {//服务器连接失败
		    	serverFailCount++;
		    } else {
				if (key == null) {
					failMsg = "";
					continue;
				}
				String res = resMap.get(key);
				if (res == null) {
					failMsg = "";
					continue;
				}
				// A result of the form "VF,reason" splits into two parts and adds the reason after
				// the tip. Other values show only the tip. The key must be a number, or parseInt
				// throws.
				String[] msg = res.split(",");
				//认证失败原因格式：VF,原因
				if (msg.length == 2 && "VF".equals(msg[0])) {
					failMsg = TipsActivity.tipShow(Integer.parseInt(key))
							+ "\r\n错误原因：" + msg[1];
				} else {
					failMsg = TipsActivity.tipShow(Integer.parseInt(key));
				}
			}
		}
		// Success needs three "VS" entries. Any connection failure comes next in priority, and
		// every other outcome goes to the authentication screen.
		if(verifiedCount == 3)//认证成功
		{
			tipFlag=0;
			Message message = new Message();
			message.what = APPROVE;
			handler.sendMessage(message);
		}else if(serverFailCount>0)//服务器连接失败
		{
			tipFlag=0;
			Message message = new Message();
			message.what = SERVER_CONNECTION_FAILED;
			handler.sendMessage(message);
		}else//认证失败
		{
			tipFlag=0;
			Message message = new Message();
			message.what = AUTHENTICATION;
			handler.sendMessage(message);
		}
	}
	
	int []choseNum;				//随机数保存
	int sequenceNum;
	byte[] sendGesture;			//手势字节
	String[] sendPath;			//发送路径
	String resIDCard=null;
	private void sendCheck()
	{		
		// Builds a 20-byte header: the ID bytes from index 0, a fixed byte at 18 and, for each
		// image, that step's gesture at 19.
		byte[] cData = insureCode.getBytes();
		byte[] nameSend = new byte[20];
		String checkResult=null;
		int i;
		for (i = 0; i < cData.length; i++) {
			nameSend[i] = cData[i];
		}
		nameSend[18] = 0x40;
		// The three images are sent in order, and sending stops at the first reply that does not
		// start with "suc". That reply is passed on to ImageUpload, and substring needs it to be
		// at least three characters long.
		for (i = 0; i < 3; i++) {
			nameSend[19] = sendGesture[i];
			checkResult=MyUtils.toUploadFileSocket(sendPath[i],nameSend);
			if(checkResult.substring(0,3).equals("suc")==false)
				break;
		}
		mProgressDialog.cancel(); //关闭加载框体
		Bundle bundle=new Bundle();
		bundle.putString("checkResult", checkResult);
		Intent intent=new Intent(this,ImageUpload.class);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		this.finish();
	}
	
	private void ProgressDialogShow()	//显示提交对话框
	{
		SubmitDialog sd = new SubmitDialog(this, R.style.MyDialog);
		sd.setCanceledOnTouchOutside(false);
		sd.show();
	}
	
	/**
	 * The toast is shown again every 3 s from time 0 until cnt milliseconds have passed; then both
	 * the toast and the repeating timer are cancelled. With cnt = 9000 it is shown at 0, 3 and 6
	 * s.
	 */
	private void showMyToast(final Toast toast, final int cnt) {
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
		@Override
			public void run() {
				toast.show();
			}
		}, 0, 3000);
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				toast.cancel();
				timer.cancel();
			}
		}, cnt);
		}
	
	// 弹出版本更新提示框
	@Override
	public void onBackPressed() {
		// Back is turned into an update prompt; the same prompt opens when the ID check reports a
		// newer version. "Go" opens the download, closes the upload socket and exits every
		// activity registered with ExitApplication.
		new AlertDialog.Builder(this)
				.setTitle("版本有更新，请点击[前往]按钮下载最新版本")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("前往", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							Uri uri = Uri
									.parse("https://downloads.example/app/latest.apk");
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivityForResult(it, 0);
							UploadFile u=new UploadFile();
							u.closeSocket();
							ExitApplication.getInstance().exit();
						} catch (Exception e) {
						}
					}
				}).show();
	}
	//启动后首先输入（让用户输入Insurecode）
	public void InsureCodeDialog()	//InsureCode输入
	{
		final EditText input = new EditText(this);  
	    input.setHint("请输入18位数字社保卡号");
	    // The dialog is prefilled with the ID saved after the last successful check, if there is
	    // one.
	    String card = new WriteFle().readSDFile("IDCard.txt");
	    if(card!=null){
	    	input.setText(card);
	    }
		// The dialog cannot be cancelled, and each error path below opens it again, so the user
		// stays here until an ID is accepted or a branch leaves the screen.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("请输入身份证号")
    	        .setIcon(android.R.drawable.ic_dialog_info)
    	        .setView(input)
    	        .setCancelable(false)
    	        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
    	                    public void onClick(DialogInterface dialog, int which) {
    	                    	insureCode = input.getText().toString();
    	                    	icntCmp = 0;
    	                    	if (!"".equals(insureCode)&&insureCode!=null) {    		                   		
    										CheckIDCard check = new CheckIDCard();
    										resIDCard = check.checkCode(insureCode);
    										times = check.checkTimes();
    										int s = 0;
    										if (!"".equals(times)&&times!=null) {
    											// Turns the remaining tries into failures: a reply
    											// of "1" gives 3 - 1 = 2, and an empty reply leaves
    											// 0.
    											s = 3 - Integer.parseInt(check.checkTimes()); // 得到认证失败的次数
    										}
    										times = String.valueOf(s);
    										userName = check.getUserName();
    										userBirthday = check.getUserBirthday();
    										int iVerCodeLatest=check.getVerCodeLatest();//最新的版本
    										int versionCode = -1; 
    								        try { 
    								            // If the package lookup fails, versionCode stays -1
    								            // and the update check is skipped. Otherwise an
    								            // older installed version replaces any result with
    								            // "UPDATE".
    								            versionCode = getApplicationContext().getPackageManager().getPackageInfo("com.galdarel.system", 0).versionCode; 
    								        } catch (PackageManager.NameNotFoundException e) { 
    								            e.printStackTrace(); 
    								        } 
    								        if(versionCode>0&&versionCode<iVerCodeLatest)//检查客户端更新
    								        	resIDCard="UPDATE";
    										Log.i("身份证号检测结果", "--" + resIDCard);
    										if ("OK".equals(resIDCard)) {
    												InputMethodManager imm = (InputMethodManager) getSystemService(
    														Context.INPUT_METHOD_SERVICE);
    												imm.hideSoftInputFromWindow(
    														input.getApplicationWindowToken(), 0);
    												if (Integer.parseInt(times) >= 3) // 失败次数达到3次跳转未认证界面
    												{
    													Intent intent = new Intent();
    													intent.setClass(CameraActivity.this,
    															UnapproveActivity.class);
    													startActivityForResult(intent, 0);
    												} else if (!userName.equals("") && userName!=null) // 尝试次数小于3次提示拍照
    												{
    													// 弹出确认姓名信息
    													AlertDialog.Builder builder = new AlertDialog.Builder(
    															CameraActivity.this);
    													builder.setTitle("请您确认姓名：");
    													builder.setMessage(new NameRule().name(userName));
    													builder.setNegativeButton(
    															"确定",
    															new DialogInterface.OnClickListener() {
    																public void onClick(
    																		DialogInterface dialog,
    																		int whichButton) {
    																	// Setting the marker is what later lets the start
    																	// button in startPhotograph open the camera.
    																	suc_insureCode = "suc";
    																	Toast toast = new Toast(
    																			CameraActivity.this);
    																	LinearLayout layout = new LinearLayout(
    																			CameraActivity.this);
    																	layout.setOrientation(LinearLayout.VERTICAL);
    																	TextView tv = new TextView(
    																			CameraActivity.this);
    																	tv.setTextSize(20.0f);
    																	tv.setBackgroundColor(Color.argb(0x9B,
    																			0x00, 0x00, 0x00));
    																	tv.setGravity(Gravity.CENTER);
    																	layout.addView(tv); // 将TextView加入layout中进行显示
    																	toast.setView(layout);
    																	toast.setGravity(Gravity.TOP,
    																			0, 0);
    																	// Plays sound ID 1, the first clip loaded in
    																	// initWidget.
    																	streamId = soundPool.play(1, 1, 1, 0, 0, 1);
    																	toast.setDuration(Toast.LENGTH_LONG);
    																	toast.show();
    																	startPhotograph();
    																}
    															});
    													builder.setPositiveButton(
    															"返回",
    															new DialogInterface.OnClickListener() {
    																public void onClick(
    																		DialogInterface dialog,
    																		int whichButton) {
    																	// Closes the upload socket before asking for the ID
    																	// again.
    																	UploadFile u=new UploadFile();
    																	u.closeSocket();
    																	InsureCodeDialog();
    																}
    															});
    													builder.setCancelable(false);
    													builder.create().show();
    												}
    												else
    												{
    													Toast.makeText(CameraActivity.this,"姓名信息为空，请核对后重新输入！", Toast.LENGTH_LONG).show();
    													InsureCodeDialog();	
    												}
    												// Runs for every accepted ID, before the name is
    												// confirmed and also on the failure-limit and
    												// empty-name paths.
    												WriteFle write = new WriteFle();
    												write.saveToSDCard("IDCard.txt",insureCode);
    									}else if ("LG".equals(resIDCard)) {
    										// Clears the stored card in ProduceXml before asking
    										// for the ID again.
    										ProduceXml.setICCard(insureCode,null);
    										Toast.makeText(CameraActivity.this,
    												"该账号已经登录，过60秒重试或更换账号验证！", Toast.LENGTH_SHORT).show();
    										InsureCodeDialog();
    										} else if ("SERVER_CONNECTION_FAILED".equals(resIDCard)) {
    										Toast.makeText(CameraActivity.this,"服务器连接失败，请稍后重试！", Toast.LENGTH_LONG).show();
    										Intent intent = new Intent();
    										intent.setClass(CameraActivity.this, MainActivity.class);
    										startActivityForResult(intent, 0);
    										} else if ("NO".equals(resIDCard)) {
    										ProduceXml.setICCard(insureCode,null);
    										Toast.makeText(CameraActivity.this,"身份证号不存在，请重新输入", Toast.LENGTH_SHORT).show();
    										InsureCodeDialog();
    										}else if ("UPDATE".equals(resIDCard)) {
    											Toast.makeText(getApplicationContext(),"版本有更新，请安装最新版本",Toast.LENGTH_LONG).show();
    											CameraActivity.this.onBackPressed();
    										} else {
    											Toast.makeText(CameraActivity.this, "服务器忙，请稍后重试！", 3).show();
    											Intent intent = new Intent();
    											intent.setClass(CameraActivity.this, MainActivity.class);
    											startActivityForResult(intent, 0);
    										}
    						} else {
    							Toast.makeText(CameraActivity.this,"身份证号不能为空！", Toast.LENGTH_LONG).show();
    							InsureCodeDialog();
    						}
    	                    }
    	                }
    	        ).show();
		dialog.setCanceledOnTouchOutside(false);
	}
	
	public void startTimer()
	{
		// A daemon timer, so it does not keep the process alive.
		mTimer = new Timer(true); //启动计时
		 
      if (mTimer != null) 
      {
          if (mTimerTask != null) 
              mTimerTask.cancel();
          // Each call starts a fresh task at 5. The first tick comes after 3 s and then one tick
          // per second, so the picture is taken at the tick with value 0, about 8 s after the
          // call.
          mTimerTask = new CameraTimerTask();
          mTimer.schedule(mTimerTask, 3000, 1000); 

      }
	}

	public void endTimer(){
		// Cancels only the task; the Timer object itself is kept.
		if (mTimer != null &&mTimerTask != null) 
			 mTimerTask.cancel();
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// When the screen comes back after the camera was released, this opens and configures
		// camera ID 1. The waiting countdown then takes the picture.
		initCamera();
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera is released only while a preview is running; a camera opened without a
		// preview is kept.
		if(isView)
		{
			isView=false;
			myCamera.stopPreview();
			myCamera.release();
			myCamera=null;
		}
	}
	
	//调用系统裁剪事件
    public void startPhotoZoom(Uri uri) {  
        // Asks the system crop activity for a 1:1 crop scaled to 150 x 150, with the bitmap
        // returned in the result under request code 3.
        Intent intent = new Intent("com.android.camera.action.CROP");  
        intent.setDataAndType(uri, "image/*");  
        // crop为true是设置在开启的intent中设置显示的view可以剪裁  
        intent.putExtra("crop", "true");  
  
        // aspectX aspectY 是宽高的比例  
        intent.putExtra("aspectX", 1);  
        intent.putExtra("aspectY", 1);  
  
        // outputX,outputY 是剪裁图片的宽高  
        intent.putExtra("outputX", 150);  
        intent.putExtra("outputY", 150);  
        intent.putExtra("return-data", true);  
        startActivityForResult(intent, 3);  
    }  
	
	//存放照片到SD卡，文件名为n.jpg
	public String savePic(int n)
	{
		// Returns "0" until a picture has been taken, because bm is set only by the picture
		// callback.
		if(bm==null)
		{
			Toast.makeText(CameraActivity.this, "请拍摄成功后再保存！！！", Toast.LENGTH_SHORT).show();
			return "0";
		}
		else
		{Bitmap picOut;
		File f=new File(savePath+n+".jpg");
		FileOutputStream fout;
		try {
			fout = new FileOutputStream(f);
			BufferedOutputStream bos=new BufferedOutputStream(fout);
			// A landscape frame is turned 90 degrees before saving, and a portrait frame is saved
			// as it is. After an IOException the toast is shown, but the path is still returned.
			if(bm.getHeight()<bm.getWidth())
			{
			picOut = MyUtils.rotaingImageView(90, bm);//看图片是横着还是竖着
			picOut.compress(Bitmap.CompressFormat.JPEG,100,bos);//格式类型，质量，输出流
			}
			else
			{
				bm.compress(Bitmap.CompressFormat.JPEG,100,bos);
			}
			bos.flush();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();				
			Toast.makeText(CameraActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
		}
		return Uri.fromFile(f).getPath();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the clips loaded in initWidget.
		soundPool.release();
	}
	
	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent keyEvent){
		// The back key is consumed here, so this screen cannot be left by pressing back.
		if(KeyCode==KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(KeyCode, keyEvent);
	}
	
	class CameraTimerTask extends TimerTask  //倒计时，计数为0时拍照
    {
		/**
		 * The post-decrement sends 5, 4, 3, 2, 1, 0, -1 and so on, one value per run, until the
		 * handler cancels the timer.
		 */
		int i=5;
		public void run () 
		{
			Message msg = new Message();
			msg.what = i--;
			handler.sendMessage(msg);
		}
    };
    
}
