/*
 * serialize writes the node with Java serialization and Base64-encodes it without line breaks, and
 * deSerialization reverses both steps. Each returns null on any failure, and deSerialization also
 * on null or empty text.
 */
package com.valsadex.uirelated.otherabout.valsadexUtil;

import android.util.Base64;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * FileNode 与文本之间的序列化 (Java serialization, then Base64), to keep a node in a database column.
 */
public class SerializableUtil {

	public static String serialize(FileNode fileNode) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(fileNode);
			oos.close();
			return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static FileNode deSerialization(String str) {
		if (str == null || str.length() == 0) {
			return null;
		}
		try {
			byte[] bytes = Base64.decode(str, Base64.NO_WRAP);
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
			// Text that decodes to another class fails this cast; the catch turns that into null
			// as well.
			FileNode fileNode = (FileNode) ois.readObject();
			ois.close();
			return fileNode;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
