/*
 * Wraps java.io.File operations that create, read, copy, move, rename and delete files and
 * directories. It also copies app assets out to disk and saves a Bitmap as JPEG. Most operations
 * report success as a boolean. Single-file copies create the destination's parent directory first
 * through isExistPath and createDirectory. Folder copy and delete recurse into subdirectories. A
 * move is a copy followed by deletion of the source, so if the delete fails both copies remain.
 */
package com.braroria.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MyFile{
	
	//创建目录
	public static boolean createDirectory(String path) {
		
		File file = new File(path);
		try {
			if(file.exists()) {
				return true;
			}
			
			// mkdirs also creates any missing parent directories and returns false if any of them
			// cannot be made.
			return file.mkdirs();
			
		} finally {
			file = null;
		}
		
	}
	
    //创建文件
    public static boolean createFile(String filePath) throws IOException {  
    	
    	//创建文件的上级目录
    	String path = filePath.substring(0, filePath.lastIndexOf(File.separator));
    	// The parent is everything before the last separator. A path with no separator makes
    	// lastIndexOf return -1, and substring then throws.
    	if(!isExistPath(path)) {
    		if(!createDirectory(path))
    			return false;
    	}
    
    	File file = new File(filePath);
    	try {
	        if (file.exists()) {
	        	return true;
	        }  
	        
	        // createNewFile returns false only if the file appeared after the exists check or
	        // could not be created.
	        return file.createNewFile();
    	} finally {
    		file = null;
    	}
        
    }  
    
    //读取文件(未设置二进制大小限制)
    public static byte[] readFile(String filePath) throws IOException {
    	
        byte[] data = null;
        
        File file = new File(filePath);

        try {
        	// Returns null, not an empty array, for a missing or zero-length file.
        	if(!file.exists()) {
        		return data;
        	}
        	long size = file.length();
        	if(size <= 0) {
        		return data;
        	}
        	
        	
        	// The length is cast to int, so files must stay below about 2 GB.
        	data = new byte[(int) size];
        	FileInputStream fis = new FileInputStream(file);
        	fis.read(data);
        	fis.close();
        	
        	return data;
        } finally {
        	file = null;
        }
 
    }
    
    //复制文件
    public static boolean copyFile(String fromFile, String toFile) throws IOException { 
    	
    	if(!isExistFile(fromFile)) {
    		return false;
    	}
    	

    	String path = toFile.substring(0, toFile.lastIndexOf(File.separator));
    	if(!isExistPath(path)) {
    		if(!createDirectory(path))
    			return false;
    	}
    	
    	InputStream is = null;
    	FileOutputStream fos = null;
    	byte[] b = new byte[1024];
		int len;
    	
    	try {
	    	is = new FileInputStream(fromFile);
	    	// FileOutputStream truncates an existing destination, so copying overwrites it.
	    	fos = new FileOutputStream(toFile);  
	
			// Copies in 1 KB chunks until read returns -1 at end of stream.
			while ((len = (is.read(b))) != -1)  
			{
			        fos.write(b, 0, len);
			}
	
	        return true;
    	} finally {
	    	// The finally block runs on both success and exception, closing the output (after a
	    	// flush) before the input.
	    	if(fos != null) {  
	    		fos.flush();
	    		fos.close();  
	    	}  
	      
	        if(is != null) {
	        	is.close();
	        }
	        
	        b = null;
    	}

    }  

    //复制文件夹
    public static boolean copyFolder(String fromPath, String toPath) throws IOException {
        File fromFile = new File(fromPath);  
        File toFile = new File(toPath);  
        String files[] = null;
        
        try {  	  	
		    // Returns false if the source is missing or the destination directory cannot be
		    // created; an existing destination is reused.
		    if(!fromFile.exists() || (!toFile.exists() && !toFile.mkdirs()))
		    	return false;
		
		    files = fromFile.list(); 

		    // 遍历该目录下的文件对象  
		    for (int i = 0, len = files.length; i < len; i++) {
		      File sub;
		      if(fromPath.endsWith(File.separator))
		    	  sub = new File(fromPath + files[i]);
		      else
		    	  sub = new File(fromPath + File.separator + files[i]);
		      // The first child that fails aborts the walk with false, leaving a partial copy.
		      // Entries that are neither files nor directories are skipped.
		      if (sub.isFile()) {  
		        if (!copyFile(fromPath + File.separator + files[i], toPath + File.separator + files[i]))
		        	return false;
		      } else if (sub.isDirectory()) {  
		          if (!copyFolder(fromPath + File.separator + files[i], toPath + File.separator + files[i]))
		        	  return false;
		      }  
		    }
		    return true;
        } finally {
        	files = null;
        }
    	
	}  
    
    public static boolean deleteFile(String filePath) {  
    	
        File file = new File(filePath);
        try {
	        // A path that does not exist counts as deleted and returns true.
	        if (!file.exists()) 
	        	return true; 
	        
	        return file.delete();
	        
        } finally {
        	file = null;
        }
        
    }  
   
    public static boolean deleteFolder(String path) {
        File folder = new File(path);
        String files[] = null;
        
        try {  
	        if (!folder.exists()) 
	        	return true; 
	        // A plain file is deleted directly, so the method works for both files and folders.
	        if (!folder.isDirectory()) 
	        	return folder.delete();
	        
		    files = folder.list(); 
		    
		    for (int i = 0, len = files.length; i < len; i++) {  
		    	File sub = new File(path + File.separator + files[i]);
		        if (sub.isDirectory()) {  
		        	// Subdirectories are emptied recursively first, because File.delete only
		        	// removes empty directories. Results for the children are ignored; a failure
		        	// shows only through the final folder.delete.
		        	deleteFolder(path + File.separator + files[i]);
		        }
		        sub.delete();
		    }  
		    
		    return folder.delete();  
	    } finally {
	    	files = null;
	    }
    	
    }  
    
	
    public static boolean moveFile(String fromFile, String toFile) throws IOException { 
		// The source is removed only after the copy succeeds.
		if(copyFile(fromFile, toFile) == false)
			return false;
		return deleteFile(fromFile);
	}  
	
    public static boolean moveFolder(String fromPath, String toPath) throws IOException { 
		if(copyFolder(fromPath, toPath) == false)
			return false;
		return deleteFolder(fromPath);
	}  
    
    //重命名
    public static boolean rename(String oldName, String newName ,boolean isCover) {  
    	File f1 = new File(oldName);
    	File f2 = new File(newName);
    	
    	try {
	        if (!f1.exists()) {
	            return false;  
	        }  
	        // When isCover is false and the target exists, the result depends on renameTo alone.
	        // The result of the delete is ignored.
	        if (f2.exists() && isCover) { //若文件存在
	        	if(f2.isFile())
	        		f2.delete();  
	        	else
	        		deleteFolder(newName);
	        }  
	        
	        return f1.renameTo(f2);  
    	} finally {
    		f1 = null;
    		f2 = null;
    	}
          
    }
   
    
    //取SD卡路径
    public static String getSDPath() {
    	
    	if (!MyDevice.hasSDCard()) 
    		return "";
 
    	// A trailing separator is appended so callers can concatenate file names directly; without
    	// mounted storage the result is empty.
    	return Environment.getExternalStorageDirectory().getPath()+ File.separator;

    }
    
    //判断文件是否存在
    public static boolean isExistFile(String fileFullPath) {
    	
    	File file = new File(fileFullPath);
    	
    	try {
    		return file.exists();
    	} finally {
    		file = null;
    	}
    	
    }
    
    //判断目录是否存在
    public static boolean isExistPath(String pathName) {
    	
    	File file = new File(pathName);
    	
    	try {
    		return file.exists();
    	} finally {
    		file = null;
    	}
    	
    }
    
    //判断用户设置是否存在
    public static boolean isExistConfig(Context context, String configName) {
    	boolean flg = false;
    	
        if (context == null || configName == null || configName.trim().length() <= 0) 
        	return flg;
        
        // Shared preferences are stored as <name>.xml in the shared_prefs folder next to the app's
        // files directory, which this path rebuilds.
        String path = String.format("%s/shared_prefs/%s.xml", context.getFilesDir().getParent(), configName);
        
        return isExistFile(path);
    }
    
    
    //拷贝Assets下文件到指定文件夹下
    public static boolean copyAssets(String assetsFileName, String outPath) throws IOException {
    	// A trailing separator is ensured so that outPath + assetsFileName forms a child path.
    	if (!outPath.substring(outPath.trim().length() - 1).equals(File.separator)) {
    		outPath += File.separator;
        }
        
        if(!createDirectory(outPath)) {
        	return false;
        }
        
        InputStream is = null;
        OutputStream os = null;
        byte[] buffer = new byte[1024];
        int length;
        
        try {
	        is = MyApp.getInstance().getAssets().open(assetsFileName); 
	        // The output file takes the asset's name and overwrites any existing file.
	        os = new FileOutputStream(outPath + assetsFileName);
	        
	        // Copying stops when read returns 0 or -1.
	        while ((length = is.read(buffer)) > 0)
	        {
	        	os.write(buffer, 0, length);
	        }
	
	
	        return true;
        } finally {
        	if(os != null) {
        		os.flush();
        		os.close();
        	}
        	
        	if(is != null) {
        		is.close();
        	}
        	
		    buffer = null;
        }
        
    }
    
    //取文件大小
    public static long getFileSize(String filePath) {
    	
    	File file = new File(filePath);
    	
    	try {
    		// -1 marks a missing file, which keeps it apart from an existing empty file of length
    		// 0.
    		if(!file.exists()) 
    			return -1;
    		
    		return file.length();
    	} finally {
    		file = null;
    	}
    }
    
    //保存压缩图片
    public static void saveMyBitmap(String fileFullPath, Bitmap bitmap, int proportion) throws IOException {
    	File f = new File(fileFullPath);
        // createNewFile does nothing if the file exists; the FileOutputStream then truncates it.
        f.createNewFile();
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        }
        // proportion is the JPEG quality, 0-100, passed to Bitmap.compress.
        bitmap.compress(Bitmap.CompressFormat.JPEG, proportion, fOut);     
        try {   
            // Flush and close failures are printed but not rethrown, so the caller only hears
            // about the open failure.
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }   
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
