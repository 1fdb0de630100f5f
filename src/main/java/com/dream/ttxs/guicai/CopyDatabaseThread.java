package com.dream.ttxs.guicai;

import android.content.Context;

import com.dream.ttxs.guicai.utils.SharedPreferencesSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class CopyDatabaseThread extends Thread {
    private Context context;
    //数据库的版本，如果升级，请修改这个value值
    public static String DATABASE_ASSET_VERSION = "20150921";

    public CopyDatabaseThread(Context context) {
        this.context = context;
    }

    public void run() {
        super.run();
        String message = context
                .getString(R.string.error_code_message_unknown);
        try {
            System.out.println("***package name=" + context.getPackageName());
            //判断databases数据库文件夹是否存在
            File file = new File("/data/data/" + context.getPackageName() + "/databases/");
            if (!file.exists()) {
                file.mkdirs();
            }

            File dbfile = new File("/data/data/" + context.getPackageName() + "/databases/guicai_city.db");
            if (!dbfile.exists()) {
                //如果数据库文件不存在 需要从raw资源复制 到databases里面
                copydb(context, R.raw.guicai_city, "/data/data/" + context.getPackageName() + "/databases/guicai_city.db");
                //记录数据库的版本
                writeDatabaseVersionCode(context, DATABASE_ASSET_VERSION);
            }else {
                //检查数据库版本
                String databaseVersion = getDatabaseVersionCode(context);
                if(DATABASE_ASSET_VERSION.compareTo(databaseVersion) > 0){
                    //删除原来的， 将新的copy到databases里面
                    dbfile.delete();

                    //新的版本，需要重新写入到数据库里面
                    copydb(context, R.raw.guicai_city, "/data/data/" + context.getPackageName() + "/databases/guicai_city.db");
                    writeDatabaseVersionCode(context, DATABASE_ASSET_VERSION);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getDatabaseVersionCode(Context context){
        String preValue = "20150921";
        try {
            SharedPreferencesSettings preferencesSettings = new SharedPreferencesSettings(
                    context);
            preValue = preferencesSettings.getPreferenceValue(
                    SharedPreferencesSettings.KEY_DATABASE_VERSION, DATABASE_ASSET_VERSION);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return preValue;
    }

    public static void writeDatabaseVersionCode(Context context, String code){
        try {
            SharedPreferencesSettings preferencesSettings = new SharedPreferencesSettings(
                    context);
            preferencesSettings.setPreferenceValue(
                    SharedPreferencesSettings.KEY_DATABASE_VERSION, code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void copydb(Context context, int iddb, String dst) {
        InputStream mInput = null;
        FileOutputStream mOutput = null;
        try {
            mInput = context.getResources().openRawResource(iddb);
            mOutput = new FileOutputStream(dst);

            byte[] buffer = new byte[1024];
            int size = 0;
            while ((size = mInput.read(buffer)) > 0) {
                mOutput.write(buffer, 0, size);
            }
            mOutput.flush();
            mOutput.close();
            mInput.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            //复制失败时删掉不完整的文件，下次启动重新复制
            new File(dst).delete();
        } finally {
            try {
                if (mOutput != null)
                    mOutput.close();
                if (mInput != null)
                    mInput.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
