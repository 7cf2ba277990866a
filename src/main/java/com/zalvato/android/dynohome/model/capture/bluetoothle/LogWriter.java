/*
 * Appends a timestamped entry to a per-day text file in a folder on external storage. Each call
 * reads the whole file, places the new entry after the old content and rewrites the file. The cost
 * of a call therefore grows with the size of that day's log.
 */
package com.zalvato.android.dynohome.model.capture.bluetoothle;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LogWriter {

    public static void writeLogTxtFile(String inputText) {
        try {
            // use current date as file name: yyyy-MM-dd
            Calendar cal = Calendar.getInstance();
            // One Calendar instance feeds both the file name and the entry prefix, so an entry
            // written around midnight lands in the file whose date matches its prefix.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");        //设置时间格式
            String today = simpleDateFormat.format(cal.getTime());

            // timestamp prefix for this entry
            SimpleDateFormat sDate = new SimpleDateFormat("[yy-MM-dd hh:mm:ss]: ");
            String time = sDate.format(cal.getTime());
            inputText = time + inputText;

            String folderNamePath = Environment.getExternalStorageDirectory() + File.separator + "dynolifelog";
            File folderName = new File(folderNamePath);
            if (!folderName.exists()) {
                // mkdir creates only this last folder level, directly under the external storage
                // directory.
                folderName.mkdir();
            }

            File fileName = new File(folderNamePath + "/" + today + ".txt");

            if (!fileName.exists()) {
                fileName.createNewFile();
            }

            InputStreamReader streamReader = new InputStreamReader(new FileInputStream(fileName), "utf-8");
            // 读取文件内容: read existing content so the new entry is appended
            BufferedReader reader = new BufferedReader(streamReader);
            String str = new String();
            String strTemp = "";
            // readLine drops line endings, so each line gets a newline added back. The new entry
            // is written without one, and the next call's read supplies it: a file holding "A"
            // plus the entry "B" becomes "A\nB".
            while ((strTemp = reader.readLine()) != null) {
                str += strTemp + "\n";
            }
            reader.close();
            // For a new, empty file, str stays empty and only the new entry is written.
            if (isNotEmpty(str)) {
                inputText = str + inputText;
            }

            // 写入拼接后的内容
            FileOutputStream outStream = new FileOutputStream(fileName);
            outStream.write(inputText.getBytes("utf-8"));
            outStream.close();


        } catch (Exception e) {
            // Any I/O or encoding failure is printed and swallowed, so the entry is lost and the
            // caller is not told.
            e.printStackTrace();
        }
    }

    /**
     * Returns false for null or the empty string and true otherwise, including for text that is
     * only whitespace.
     */
    public static Boolean isNotEmpty(String input) {
        if (input == null || input.equals("")) {
            return false;
        } else {
            return true;
        }
    }
}
