/*
 * Keeps saved accounts in one AES-encrypted file on external storage, with records joined like
 * @@name//json. When a storage path exists, the constructor creates the directory and file and
 * decrypts the whole file once into userData. The other methods read that cached plaintext and
 * reread the file only while it is empty. saveDataBySDCard rewrites the whole file through
 * updataUserByName, and a decryption failure recorded by the constructor blocks listing, lookups
 * and saves.
 */
package com.dalvirio.gamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvirio.gamesdk.manager.UserManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

public class SDCardUtil {
	String userData = "";
	File file;
	/**
	 * Set only in the constructor, when decryption returns null or anything throws, and never
	 * cleared afterwards.
	 */
	boolean AESDecryptError = false;
	
	String sdCardPath;
	
	public SDCardUtil() {
		FileInputStream fileInputStream = null;
		try {
			file = new File("");
			sdCardPath = FileUtils.getSDCardPath();
			if (null == sdCardPath) {
				sdCardPath = "";
			} else {
				sdCardPath += File.separator + "_2y9y/tmp";
				file = new File(sdCardPath);
				if (!file.exists()) {
					file.mkdirs();
				}
				// The name is the MD5 hex of a fixed string from Signature.MD5, so deleteFile and
				// saveDataBySDCard rebuild the same path.
				file = new File(sdCardPath,Signature.MD5("examplefirm"));
				if (!file.exists()) {
					file.createNewFile();
				}
				fileInputStream = new FileInputStream(file);
				userData = WebUtil.read(fileInputStream);
				if(userData != null) {
					if(!userData.equals("")){
						userData = SecretUtil.decrypt("YOUR_AES_KEY_16B", userData);
						AESDecryptError = userData == null;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			AESDecryptError = true;
		}finally {
			if(fileInputStream != null){
				try {
					fileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void deleteFile() {
		File file = new File(sdCardPath, Signature.MD5("examplefirm"));
		if (file.exists()) {
			file.delete();
		}
	}

	public ArrayList<String> getAllName(Context context) {
		ArrayList<String> names = new ArrayList<String>();
		// A file that could not be decrypted yields an empty list rather than falling back to
		// UserManager.
		if(!AESDecryptError) {
			if (FileUtils.checkSDCard()) {
				if(file.exists() && (null != userData && !"".equals(userData))) {	
						String[] userDatas = userData.split("@@");
						// Text with no @@ splits into one piece, so UserManager supplies the
						// names; @@bob//{} splits into an empty piece and bob//{}, giving the name
						// bob.
						if(userDatas.length == 1) {
							names = new UserManager(context,null).getSavaUserNames();
						}else {
							for(String value : userDatas) {
								if (!value.equals("")) {
									String[] jsonValue = value.split("//");
									if (!jsonValue[0].trim().equals(""))
										names.add(jsonValue[0]);
								}
						}
					}
				}
			}else {
				names = new UserManager(context,null).getSavaUserNames();
			}
		}
		return names;
	}
	
	public String getFristNameBySDCard(ArrayList<String> names,Context context){
		if (names.size() != 0) {//用SDCard中第 1 条数据
			SharedPreferences.Editor editor = context.getSharedPreferences("user", Context.MODE_PRIVATE).edit();
			editor.commit();
			return names.get(0);
		}
		return null;
	}
	
	public String getJsonByName(String name) {
		String json = null;
		if(!file.exists() || AESDecryptError) {
			return null;
		}
		FileInputStream fileInputStream = null;
		try {
			// Rereads and decrypts the file only when the cached text is empty.
			if(userData == null || "".equals(userData)){
			   fileInputStream = new FileInputStream(file);
			   userData = WebUtil.read(fileInputStream);	
			   if(!userData.equals("")){
					userData = SecretUtil.decrypt("YOUR_AES_KEY_16B", userData);
				}
			}		   
			String[] userDatas = userData.split("@@");
			if(userDatas.length == 0) {
				return null;
			}else {
				for(String value : userDatas) {
					// contains is only a filter; the text before the first // must equal name, so
					// al does not match alice//{}. The first match wins, and no match or an
					// exception gives null.
					if (value.contains(name) && !value.equals("")) {
						String[] jsonValue = value.split("//");
						if(name.equals(jsonValue[0])){
							json = jsonValue[1];
							return json;
						}
					}
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}finally {
			if(fileInputStream != null){
				try {
					fileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return json;
	}
	
	public void saveDataBySDCard(JSONObject json,String name) {
		// Refusing to save after a decryption failure keeps the unreadable file from being
		// replaced by a list holding only this record.
		if(!AESDecryptError) {
			try {
				File file = new File(sdCardPath);
				if (!file.exists()) {
					file.mkdirs();
				}
				File f = new File(sdCardPath,Signature.MD5("examplefirm"));
				if (!f.exists()) {
					f.createNewFile();
				}
				if(f.exists()) {
					updataUserByName(name, f, json);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * 根据用户名覆盖保存数据
	 * 
	 * @param name
	 * @param json
	 */
	private void updataUserByName(String name, File file, JSONObject json) {
		FileInputStream fileInputStream = null;
		FileOutputStream outputStream = null;
		try {
			boolean isAppend = false;
			if(userData == null || "".equals(userData)){
			    fileInputStream  = new FileInputStream(file);
			    userData = WebUtil.read(fileInputStream);	
			    if(!userData.equals("")){
					userData = SecretUtil.decrypt("YOUR_AES_KEY_16B", userData);
				}
			}
			String[] userDatas = userData.split("@@");
			StringBuffer buffer = new StringBuffer();
			boolean replaced = false;
			String[] values = userDatas;
			// The record for name is replaced in place, other non-empty records are copied, and
			// the empty piece before the leading @@ is dropped.
			for (String value : userDatas) {
				if (value.startsWith(name + "//")) {
					values = value.split("//");
					if (name.equals(values[0])) {
						replaced = true;
						buffer.append("@@");
						buffer.append(name);
						buffer.append("//");
						buffer.append(json.toString());
					}
				}
				if (!value.startsWith(name + "//") && !value.equals("")) {
					buffer.append("@@");
					buffer.append(value);
				}
				// replaced never resets, and values then holds the matched record's parts, so
				// isAppend ends false after a replacement. With no match, including an empty file,
				// it ends true and the record is appended; saving alice into @@bob//{} gives
				// @@bob//{}@@alice//json.
				if (values.length != 1 && replaced) {
					isAppend = false;
				} else {
					isAppend = true;
				}
			}
			if (isAppend) {
				buffer.append("@@");
				buffer.append(name);
				buffer.append("//");
				buffer.append(json);
			}
			
			String value = buffer.toString();
			value = SecretUtil.encrypt("YOUR_AES_KEY_16B", value);
			
		    // The hex ciphertext overwrites the whole file, and the plaintext is cached so later
		    // calls skip a reread.
		    outputStream = new FileOutputStream(file);	
			outputStream.write(value.getBytes());
			userData = buffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(fileInputStream != null) {
			    try {
				    fileInputStream.close();
			    } catch (IOException e) {
				    e.printStackTrace();
			    }
			}
			if(outputStream != null) {
			    try {
				   outputStream.close();
			    } catch (IOException e) {
				   e.printStackTrace();
			    }
			}
		}
	}
}
