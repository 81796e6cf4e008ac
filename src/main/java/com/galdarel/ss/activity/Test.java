/*
 * Draws a random number from 1 to 5 thirty times, printing each, then shows a toast and routes on
 * the last draw: 1 opens ApproveActivity, 2 opens UnapproveActivity, and 3, 4 or 5 open
 * AuthenticationActivity.
 */
package com.galdarel.ss.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.galdarel.ss.utils.ExitApplication;
import com.galdarel.system.R;

import java.util.Vector;

public class Test extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		ExitApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.text);
		int n = 0;
		for (int i = 0; i < 30; i++)
		{

			n = (int) (Math.random() * 5) + 1; // 范围：1到5
			System.out.println("n: " + n);

		}
		Toast.makeText(Test.this, "拍照成功！", Toast.LENGTH_SHORT).show();
		if (n == 1)
		{
			Intent intent = new Intent();
			intent.setClass(Test.this, ApproveActivity.class);
			Test.this.startActivityForResult(intent, 0);
		} else if (n == 2)
		{
			Intent intent = new Intent();
			intent.setClass(Test.this, UnapproveActivity.class);
			Test.this.startActivityForResult(intent, 0);
		} else
		{
			Intent intent = new Intent();
			intent.setClass(Test.this, AuthenticationActivity.class);
			Test.this.startActivityForResult(intent, 0);
		}

	}

	/**
	 * Like TipsActivity.getRandom but draws from 2 to 9: returns [0, 1, a, b] with a and b
	 * distinct, redrawing on repeats.
	 */
	public static int[] getRandom()
	{
		int[] randoms = new int[4];
		randoms[0] = 0;
		randoms[1] = 1;
		Vector<Integer> v = new Vector<Integer>();
		for (int i = 2; i < 4; i++)
		{
			int r;
			for (r = (int) (Math.random() * 8 + 2); v.contains(r); r = (int) (Math
					.random() * 8 + 2))
			{
			}
			v.add(r);
			randoms[i] = r;
		}
		return randoms;
	}

}
