/*
 * Buffered byte writer for one file in the media video directory, with a switch that turns it into
 * a no-op. Open must be called first; it creates the file if needed and opens it from the start,
 * replacing old contents. WriteLine and Write then append raw bytes, and Close flushes and closes
 * the stream. Built with false, Open reports success while the writes and Close return false and
 * touch no file.
 */
package com.valbevan.vssmobile.utils;

import com.valbevan.vssmobile.media.MediaManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MyFile{
    private BufferedOutputStream _outputStream = null;
    private File _f = null;
    private boolean _HaveOpen = false;
    private boolean _NeedWrite = true;


    public MyFile() {
    }

    public MyFile(boolean blnWriteFile) {
        _NeedWrite = blnWriteFile;
    }

    public boolean IsOpen() {
        return _HaveOpen;
    }

    public boolean Open(String strFilePath) {
        if (_NeedWrite) {
            // The leading slash does not make the name absolute here; File joins it under the
            // video directory.
            _f = new File(MediaManager.getVideoPath(), "/" + strFilePath);
            CreateFile(_f);
            try {
                _outputStream = new BufferedOutputStream(new FileOutputStream(_f));
                _HaveOpen = true;
            } catch (java.lang.Exception e) {
                e.printStackTrace();
                _HaveOpen = false;
            }
        } else {
            _HaveOpen = true;
        }

        return _HaveOpen;
    }

    /**
     * 创建文本文件
     */
    private void CreateFile(File f) {
        try {
            if (!f.exists()) {
                f.createNewFile();
            }
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }

    public boolean WriteLine(String strLine) {
        boolean blnRet = false;
        if (_NeedWrite) {
            try {
                // getBytes uses the platform default charset and no line separator is added, so
                // callers supply their own.
                byte[] buffer = strLine.getBytes();
                // Open must have succeeded first, since the stream is created only there.
                _outputStream.write(buffer);
                blnRet = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return blnRet;
    }

    public boolean Write(byte[] byts) {
        boolean blnRet = false;
        if (_NeedWrite) {
            try {
                _outputStream.write(byts);
                blnRet = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return blnRet;
    }

    public boolean Close() {
        boolean blnRet = false;
        // Returns false when nothing was opened or in no-write mode; closing also flushes the
        // buffer to the file.
        if (_HaveOpen && _NeedWrite) {
            try {
                _outputStream.close();
                blnRet = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return blnRet;
    }
}
