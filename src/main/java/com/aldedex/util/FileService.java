/*
 * Reads and writes whole text files in two places: named files in the app's private storage
 * through the Context, and one fixed user-info file in a folder on external storage, or under the
 * data directory when external storage is not writable. Both read paths share readFileToBytes,
 * which drains a stream into a byte array, and both decode the bytes with the platform default
 * charset.
 */
package com.aldedex.util;

import android.content.Context;
import android.os.Environment;

import com.aldedex.data.WFData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件操作类
 * 
 */
public class FileService {

	private Context context;

	/**
	 * Resolved once per instance at construction, so later changes in storage state or in the
	 * WFData folder names are not seen.
	 */
	private String path = getRootPath().getAbsolutePath() + File.separator
			+ WFData.getInstance().MainFolderName + File.separator
			+ WFData.getInstance().FolderName;

	private String FileName = WFData.getInstance().UserInfoFileName;

	/**
	 * 获得SD卡根目录
	 * 
	 * @return File SD卡根目录的文件路径
	 */
	private static File getRootPath() {
		return sdCardIsAvailable() ? Environment.getExternalStorageDirectory()
				: Environment.getDataDirectory();
	}

	/**
	 * 判断SD卡上的文件夹是否可用
	 * 
	 * @Description 判断SD卡上的文件夹是否可用
	 * @return boolean 文件夹可用返回true 否则返回false
	 */
	private static boolean sdCardIsAvailable() {
		String sdStatus = Environment.getExternalStorageState();
		// Being mounted is not enough; the root must also be writable, or else the data directory
		// is used.
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
			return false;
		} else {
			File path = Environment.getExternalStorageDirectory();
			File sdPath = new File(path.getPath());
			return sdPath.canWrite();
		}
	}

	public FileService(Context context) {
		this.context = context;
	}

	/**
	 * 向手机写入数据
	 * 
	 * @param file_name
	 *            文件名称
	 * @param content
	 *            文件内容
	 * @throws IOException
	 */
	public void save(String file_name, String content) throws IOException {
		// MODE_PRIVATE replaces any existing content instead of appending to it.
		FileOutputStream outputStream = context.openFileOutput(file_name,
				Context.MODE_PRIVATE);
		try {
			outputStream.write(content.getBytes());
		} finally {
			outputStream.close();
		}
	}

	/**
	 * 读取手机内存储的文件
	 * 
	 * @param file_name
	 *            文件名称
	 * @return String 文件内容字符串，文件不存在时为null
	 */
	public String read(String file_name) {
		File file = context.getFileStreamPath(file_name);
		// A missing file gives null, while an existing empty file gives an empty string.
		byte[] data = file.exists() ? FileService.readFileToBytes(file.getPath()) : null;
		return data == null ? null : new String(data);
	}

	/**
	 * 保存文件到内置卡
	 * 
	 * @param content
	 *            文件内容字符串
	 */
	public void saveToSDCard(String content) {
		// Nothing is written unless external storage is mounted; the target is still path, which
		// may point under the data directory if the root was not writable at construction.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(path, FileName);
			FileOutputStream outputStream;
			if (!file.exists()) { // 判断文件是否存在，如果不存在则创建文件
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			try {
				// Opening the stream truncates the file, so the new content replaces the old text.
				outputStream = new FileOutputStream(file); // 打开文件输出流
				try {
					outputStream.write(content.getBytes()); // 将数据写入文件
				} finally {
					outputStream.close(); // 关闭文件流
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 读取内置卡存储的文件
	 * 
	 * @return String 文件内容字符串
	 */
	public String readFromSDCard() {
		String result = null;
		File file = new File(path, FileName);

		if (file.exists()) {
			byte[] data = FileService.readFileToBytes(file.getPath());
			if (data != null) {
				result = new String(data);
			}
		} else {
			result = null;
		}
		return result;
	}

	/**
	 * 读取文件内容
	 * 
	 * @param path
	 *            文件路径
	 * @return byte[] 文件内容
	 */
	private static byte[] readFileToBytes(String path) {
		InputStream in = FileService.readFileToInputStream(path);
		if (in != null) {
			byte[] data = null;
			byte[] buff = new byte[1024];
			int len = 0;
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			try {
				// Copies 1024 bytes at a time; on an IOException the bytes read so far are still
				// returned.
				while ((len = in.read(buff)) != -1) {
					bout.write(buff, 0, len);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			data = bout.toByteArray();
			return data;
		}
		return null;
	}

	/**
	 * 返回文件输入流
	 * 
	 * @param path
	 *            文件路径
	 * @return InputStream 文件输入流
	 */
	private static InputStream readFileToInputStream(String path) {
		File file;
		FileInputStream in = null;
		// Returns null when the file cannot be opened, and readFileToBytes passes that on as null.
		try {
			file = new File(path);
			in = new FileInputStream(file);
		} catch (IOException e2) {
			e2.printStackTrace();
		}

		return in;
	}

}
