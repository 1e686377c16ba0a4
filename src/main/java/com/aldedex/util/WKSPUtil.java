/*
 * Reads and writes values in one private preferences file, yxq_xmw_info, and every getter and
 * putter opens it through getSp. The put methods use commit, which writes synchronously and
 * returns whether the write succeeded. Objects are stored as Base64 text of Java serialization,
 * and getObject reverses this. Drawables are stored as Base64 of a JPEG and read back with
 * Drawable.createFromStream.
 */
package com.aldedex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class WKSPUtil {

	public static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences("yxq_xmw_info", Context.MODE_PRIVATE);
	}

	public static SharedPreferences.Editor getEditor(Context context) {
		return getSp(context).edit();
	}

	public static String getString(Context context, String key, String def) {
		return getSp(context).getString(key, def);
	}

	public static String getString(Context context, String key) {
		return getString(context, key, "");
	}

	public static boolean getBoolean(Context context, String key, boolean def) {
		return getSp(context).getBoolean(key, def);
	}

	public static int getInt(Context context, String key, int def) {
		return getSp(context).getInt(key, def);
	}

	/**
	 * The Long default is unboxed for getLong, so passing null throws NullPointerException.
	 */
	public static Long getLong(Context context, String key, Long def) {
		return getSp(context).getLong(key, def);
	}

	public static boolean putString(Context context, String key, String value) {
		return getEditor(context).putString(key, value).commit();
	}

	public static boolean putBoolean(Context context, String key, boolean value) {
		return getEditor(context).putBoolean(key, value).commit();
	}

	public static boolean putInt(Context context, String key, int value) {
		return getEditor(context).putInt(key, value).commit();
	}

	/**
	 * A null value likewise throws when unboxed.
	 */
	public static boolean putLong(Context context, String key, Long value) {
		return getEditor(context).putLong(key, value).commit();
	}

	public static boolean clearPreference(Context context, String key) {
		return getEditor(context).remove(key).commit();
	}

    public static boolean putObject(Context context, String key, Object object) throws IOException {
        // 创建一个ByteArrayOutputStream用于保存
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        // The object and everything it references must be Serializable, or writeObject throws
        // NotSerializableException.
        objectOutputStream.writeObject(object);
        // 将字节流编码成base64字符串，并保存到SharedPreferences
        String objectVal = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
        return getEditor(context).putString(key, objectVal).commit();
    }

    public static Object getObject(Context context, String key, Object def) throws Exception {
        Object object;
        // 读取字节
        String objectValue = getSp(context).getString(key, null);
        // def is returned only when the key is missing. A stored value that is not valid Base64 or
        // serialized data throws, as does one whose class cannot be loaded.
        if (objectValue != null) {
            // 读取字节数组的base64码
            byte[] buffer = Base64.decode(objectValue, Base64.DEFAULT);
            // 将字节数组转换成字节流
            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
            // 对象输入流
            ObjectInputStream ois = new ObjectInputStream(bais);
            object = ois.readObject();
        } else {
            object = def;
        }
        return object;
    }

    public static Drawable getDrawable(Context context, String key){
        Drawable drawable=null;
        String avatar = getSp(context).getString(key, null);
        if (avatar != null) {
            // 读取字节数组的base64码
            byte[] buffer = Base64.decode(avatar, Base64.DEFAULT);
            // 将字节数组转换成字节流
            ByteArrayInputStream inputStream = new ByteArrayInputStream(buffer);
            // Returns null when the key is missing, or when createFromStream cannot decode the
            // bytes.
            drawable = Drawable.createFromStream(inputStream, "image");
        }
        return drawable;
    }

    /**
     * Static synchronized, so writes from different threads run one at a time on the class lock.
     */
    public static synchronized void putDrawable(Context context, String key, Drawable drawable) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The drawable must be a BitmapDrawable, or the cast throws ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // JPEG at quality 50 is lossy and has no alpha channel, so transparency is not kept after
        // a round trip through getDrawable.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
        byte[] buffer = out.toByteArray();
        String avatar = new String(Base64.encode(buffer, Base64.DEFAULT));
        getEditor(context).putString(key, avatar).commit();
        out.close();
    }
}
