/*
 * Returns 12 ints in which six distinct values from 0 to 11 fill slots 0–5, and the same six,
 * reordered by a random permutation, fill slots 6–11, so each value appears twice.
 */
package com.lanladex.mag.or.activity;

import java.util.Random;

class GetIndex {
	static int[] GetNum() {
		int[] num = new int[12];
		int[] temp = new int[6];
		int[] sjsz = new int[6];
		Random irandom = new Random();
		for (int i = 0; i < 6; i++) {
			int iread = irandom.nextInt(12);
			num[i] = GetNumber(num, i, 0, 12, iread, irandom);
		}

		System.arraycopy(num, 0, temp, 0, 6);

		for (int j = 0; j < 6; j++) {
			sjsz[j] = irandom.nextInt(6);
			for (int y = j; y < 6; y++) {
				if (sjsz[y] == sjsz[j]) {
					sjsz[y] = irandom.nextInt(6);
				}
			}
		}

		// 将数组初始化为1到6
		int[] array = new int[6];
		for (int a = 0; a < array.length; a++) {
			array[a] = a + 1;
		}

		// 将上面的数组中的顺序打乱
		Random random = new Random();
		int[] result = new int[6];

		// random.nextInt(n)返回>=0<n之间的数
		int n = array.length;

		for (int m = 0; m < result.length; m++) {
			// 随机产生一个整数
			int index = random.nextInt(n);
			// 将从array中随机抽出的元素赋给result数组
			result[m] = array[index] - 1;
			// 将从array数组中抽出的元素的位置的用最后一个元素替换——最后一个元素被抽到，效果一样
			array[index] = array[n - 1];
			// Shrinking n drops the slot just drawn, so result becomes a permutation of 0–5; for
			// example, drawing index 2 first copies array[5] into slot 2.
			n--;
		}
		for (int h = 6; h < 12; h++) {
			num[h] = temp[result[h - 6]];
		}
		return num;
	}

	// set中不能重复的数字
	static int GetNumber(int[] inum, int index, int moren, int count, int mynum, Random irandom) {
		// Redraws from moren to moren+count-1 and recurses while mynum matches any earlier slot,
		// returning only a value unique among inum[0..index-1].
		for (int j = 0; j < index; j++) {// 验证是否和在此之前的随机数相同
			if (inum[j] == mynum) {// 如果相同则重新随机
				mynum = irandom.nextInt(count) + moren;
				inum[index] = mynum;
				return GetNumber(inum, index, moren, count, mynum, irandom);
			}
		}
		return mynum;

	}
}
