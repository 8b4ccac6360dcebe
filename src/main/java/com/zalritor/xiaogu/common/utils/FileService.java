package com.zalritor.xiaogu.common.utils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 本地文件存储
 */
public class FileService {

    public static final String TAG = "FileService";
    private Context context;//上下文对象

    //通过构造方法，传递一个上下文对象进来
    public FileService(Context context) {
        super();
        this.context = context;
    }

    /**
     * 保存数据到本地
     * @param filename 文件名称
     * @param filecontent 文件内容
     */
    public void save(String filename,String filecontent) throws Exception {
        // The ".txt" suffix is added the same way in save, save1 and read, so one bare name always
        // maps to one file.
        if(!filename.endsWith(".txt")){//检测文件拓展名
            filename = filename+".txt";//补齐拓展名
        }
        /*
         *  MODE_PRIVATE  是私有模式，如果文件不存在，创建文件，如果已存在，则直接覆盖文件
            MODE_APPEND   是追加模式，追加写入 filename文件中
            MODE_WORLD_READABLE   允许其他应用程序读文件
            MODE_WORLD_WRITEABLE   允许其他应用程序写文件
            MODE_WORLD_READABLE + MODE_WORLD_WRITEABLE   允许其他应用程序读写文件
         */
        byte[] buf = filename.getBytes("iso8859-1");
        // For ASCII file names, the ISO-8859-1 bytes decode back to the same name.
        String s = new String(buf, "utf-8");
        Log.e(TAG,s);
        //txt是生成文本文件的文件名
        s = new String(buf, "utf-8");
        Log.e(TAG,s);
        // MODE_APPEND adds to the end of the file. Each call appends content plus a comma, so
        // save("a","x") then save("a","y") leaves "x,y," in a.txt.
        FileOutputStream fos = context.openFileOutput(s,
                Context.MODE_APPEND  );
        // getBytes() uses the platform default charset, which is UTF-8 on Android. read decodes
        // with the same default.
        fos.write((filecontent+",").getBytes());
        fos.close();
    }

    /**
     * 保存数据到本地
     * @param filename 文件名称
     * @param filecontent 文件内容
     */
    public void save1(String filename,String filecontent) throws Exception {
        if(!filename.endsWith(".txt")){//检测文件拓展名
            filename = filename+".txt";//补齐拓展名
        }
        /*
         *  MODE_PRIVATE  是私有模式，如果文件不存在，创建文件，如果已存在，则直接覆盖文件
            MODE_APPEND   是追加模式，追加写入 filename文件中
            MODE_WORLD_READABLE   允许其他应用程序读文件
            MODE_WORLD_WRITEABLE   允许其他应用程序写文件
            MODE_WORLD_READABLE + MODE_WORLD_WRITEABLE   允许其他应用程序读写文件
         */
        byte[] buf = filename.getBytes("iso8859-1");
        String s = new String(buf, "utf-8");
        Log.e(TAG,s);
        //txt是生成文本文件的文件名
        s = new String(buf, "utf-8");
        Log.e(TAG,s);
        // MODE_PRIVATE replaces the whole file, so remove can rewrite the full list, already
        // comma-terminated, in one call.
        FileOutputStream fos = context.openFileOutput(s,
                Context.MODE_PRIVATE  );
        fos.write(filecontent.getBytes());
        fos.close();
    }

    /**
     * 读取本地文件
     * @param filename
     * @return
     * @throws Exception
     */
    public String read(String filename) throws Exception {
        if(!filename.endsWith(".txt")){//检测文件拓展名
            filename = filename+".txt";//补齐拓展名
        }
        // openFileInput throws FileNotFoundException when the file was never written. read and
        // remove pass it on.
        FileInputStream fis = context.openFileInput(filename);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while((len = fis.read(buffer)) != -1){
            baos.write(buffer, 0, len);
        }
        fis.close();
        baos.close();
        // toString() decodes with the platform default charset, matching getBytes() in save.
        return baos.toString();
    }

    /**
     * 删除字段
     * @param filename
     */
    public void remove(String  filename,String content) throws Exception {
        String s = read(filename);

        // The file is rewritten only when content occurs in it. Only whole entries equal to
        // content are dropped, e.g. "x,y,x," becomes "y," and "java,ava," becomes "java,".
        if (s.contains(content)){
            s = (","+s).replace(","+content+",",",").substring(1);
            save1(filename,s);
        }
    }

}
