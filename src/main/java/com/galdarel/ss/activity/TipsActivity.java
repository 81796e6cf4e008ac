/*
 * Maps pose indexes 0 to 9 to on-screen instructions and draws the random pose sequence used by
 * the three liveness shots.
 */
package com.galdarel.ss.activity;

import java.util.Vector;

/*
 * 动作随机化
 */

public class TipsActivity
{

	// tip显示
	public static String tipShow(int faceNum)
	{
		String[] tips =
		{ "请将人脸对着摄像头", "请正视镜头", "脸部请稍向左转", "脸部请稍向右转", "请抬抬头", "请低低头",
				"请将头部向左侧倾斜", "请将头部向右侧倾斜", "请捂住嘴巴", "请张大嘴巴" };
		// Any index outside 0 to 9 throws ArrayIndexOutOfBoundsException.
		return tips[faceNum];
	}

	public static int[] getRandom()// 随机数数组生成
	{
		int[] randoms = new int[4]; // 用于取出有效随机数

		randoms[0] = 0; // 提示第一部分
		randoms[1] = 1; // 由于第一张一定是请摄像头对准正脸，故单独分出

		Vector<Integer> v = new Vector<Integer>(); // Vector随意存取元素
		for (int i = 2; i < 4; i++)
		{
			int r;
			// 在2到9之间取不重复的数，排除6到9，即只取2到5
			for (r = (int) (Math.random() * 8 + 2); (v.contains(r) || (r == 6)
					|| (r == 7) || (r == 8) || (r == 9)); r = (int) (Math
					.random() * 8 + 2))
			{
			}
			v.add(r);
			randoms[i] = r;
		}

		return randoms;

	}

}
