/*
 * Keeps one shared catalogue of local pictures and recorded videos, gathered through MediaManager,
 * and builds date-grouped views of them for an album. LoadVideo renames video files into a common
 * pattern, deletes cover images that match no video, and writes a PNG cover for each video that
 * has none in the cover list. LoadLocalAlbum reads picture entries of the form "path;date", and
 * RefreshPicListInfo groups them by date, newest first. ReloadLocalAlbum runs both, videos first,
 * on a background thread while holding the instance lock, and two flags report whether a load is
 * running. The delete methods remove files through MediaManager and then patch the cached lists
 * and maps in place instead of rebuilding them.
 */
package com.valbevan.vssmobile.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.utils.SystemUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class LocalMedia {
    /**
     * The single shared instance, created by the first getInstance call that passes a non-null
     * context.
     */
    private static LocalMedia localMedia = null;
    /**
     * Context captured by that first successful getInstance call; RefreshVideoInfo passes it on
     * for cover generation.
     */
    private static Context m_Context = null;
    /**
     * Placed before a video's upper-cased base name to form its cover name; RefreshPicListInfo
     * strips it from date keys and keeps tagged paths out of picturesList.
     */
    public String VideoCoverTag = "VCT_";//视频文件封面标志，用于区别正常图片或视频图片
    private String VideoCoverExt = "PNG";//视频文件封面的文件后缀名
    private String VideoFileExt = "MP4";//视频文件的文件后缀名

    /**
     * Each flag is set only while LoadLocalAlbum or LoadVideo runs. A call made while its flag is
     * set returns without loading, and GetIsLoadFinsh and ReloadLocalAlbum read both flags.
     */
    private boolean m_IsLoadPic = false;
    private boolean m_IsLoadVideo = false;

    List<String> m_videoFilePathList = new ArrayList<String>(); //源视频文件列表

    public List<String> imagesList = new ArrayList<String>();//源文件列表
    public List<String> picturesList = new ArrayList<String>();//经过排序的文件列表
    /**
     * Maps "date_k" to the imagesList index of the k-th distinct path seen with that raw date,
     * where k counts from 0.
     */
    private HashMap<String, String> htImageList = new HashMap<String, String>();
    /**
     * Maps each distinct path to its raw date field, so the delete methods can rebuild the exact
     * "path;date" entry held in m_SourceFileList.
     */
    private HashMap<String, String> htSourceImageList = new HashMap<String, String>();
    /**
     * Maps a date with the cover tag removed to its paths joined as "a;b;", with a semicolon after
     * every path.
     */
    private HashMap<String, String> imagesHTList = new HashMap<String, String>();
    /**
     * Reverse of imagesHTList: maps each path to the tag-free date key it is filed under.
     */
    private HashMap<String, String> imagesDateHTList = new HashMap<String, String>();
    /**
     * Distinct tag-free dates, reordered to descending order at the end of RefreshPicListInfo.
     */
    private List<String> dateHTList = new ArrayList<String>();

    private List<String> videoCoverFileList = new ArrayList<String>();//视频文件封面文件路径列表
    private HashMap<String, String> m_VideoAndCoverFileList = new HashMap<String, String>();//封面文件与视频文件对应表

    /**
     * Raw picture entries from MediaManager, each expected as "path;date"; RefreshPicListInfo
     * ignores entries with fewer than two fields.
     */
    private List<String> m_SourceFileList = new ArrayList<String>();

    /**
     * Returns "" rather than null when no video is recorded for the cover, so callers can test the
     * length.
     */
    public String GetVideoFilePathByCoverFileName(String strCoverFileName) {
        String strVideoFilePath = "";
        if (m_VideoAndCoverFileList.containsKey(strCoverFileName)) {
            strVideoFilePath = m_VideoAndCoverFileList.get(strCoverFileName);
        }

        return strVideoFilePath;
    }

    /**
     * Returns the live list itself, which RefreshPicListInfo clears and refills and DeleteFile
     * shrinks.
     */
    public List<String> GetPictureList() {
        return picturesList;
    }

    public List<String> GetImagesList() {
        return imagesList;
    }

    public HashMap<String, String> GetHtImageList() {
        return htImageList;
    }

    public HashMap<String, String> GetImagesHTList() {
        return imagesHTList;
    }

    public List<String> GetVideoCoverFileList() {
        return videoCoverFileList;
    }

    public List<String> GetDateHTList() {
        return dateHTList;
    }

    /**
     * Later calls ignore their context and return the existing instance; a null context before any
     * instance exists yields null.
     */
    public static LocalMedia getInstance(Context context) {
        if (localMedia == null && context != null) {
            localMedia = new LocalMedia();
            m_Context = context;
        }

        return localMedia;
    }

    /**
     * Renames video files on disk, working on upper-cased names. Files that no longer exist, or
     * that match no pattern, are left alone.
     */
    private void FormatAllVideoFileName() {
        String videoFilePath = "";
        for (int i = 0; i < m_videoFilePathList.size(); i++) {
            videoFilePath = m_videoFilePathList.get(i);

            File fi = new File(videoFilePath);
            String fileName = fi.getName().toUpperCase();
            if (fi.exists()) {
                String[] strArr;
                String newName = "";

                //MN_A_B_C   ==》     MN_A_B-H264-C
                if (fileName.indexOf("MN_") != -1 && fileName.indexOf("H26") == -1) {
                    strArr = fileName.split("_");
                    if (strArr.length > 3) {
                        newName = strArr[0] + "_" + strArr[1] + "_" + strArr[2] + "-H264-" + strArr[3];
                    }
                } else if (fileName.indexOf("MN_") == -1 && fileName.indexOf("VSS-H264") == -1 && fileName.indexOf("H264") != -1) {
                    String[] split = fileName.split("-");
                    if (split.length > 0) {
                        newName = "VSS-H264-" + split[split.length - 1];
                    }
                } else if (fileName.indexOf("MN_") == -1 && fileName.indexOf("VSS-H265") == -1 && fileName.indexOf("H265") != -1) {
                    String[] split = fileName.split("-");
                    if (split.length > 0) {
                        newName = "VSS-H265-" + split[split.length - 1];
                    }
                }
                //20180102030405
                else if (fileName.trim().length() == 18) {//正常的文件名为14
                    newName = "VSS-H264-" + fileName;
                }

                // The new name stays in the same folder; renameTo reports failure only through its
                // ignored return value, so a failed rename leaves the old name.
                if (newName.trim().length() > 0) {
                    File filex = new File(fi.getParent(), newName);
                    fi.renameTo(filex);
                }
            }

        }
    }

    /**
     * Rebuilds every picture view from m_SourceFileList alone, so it must run after that list has
     * been filled or edited.
     */
    public void RefreshPicListInfo() {
        imagesList.clear();
        htImageList.clear();
        imagesHTList.clear();
        imagesDateHTList.clear();
        dateHTList.clear();
        htSourceImageList.clear();
        picturesList.clear();

        HashMap<String, String> htDate = new HashMap<String, String>();

        String str;
        String[] strArr;
        String strdate;
        String strPaths;
        String strMaxItem = "";
        List<String> lstTemp = new ArrayList<String>();
        int nI;
        int nDateIndex;
        int nCount = m_SourceFileList.size();
        for (int n = 0; n < nCount; n++) {
            str = m_SourceFileList.get(n);
            strArr = str.split(";");
            if (strArr.length >= 2) {
                if (imagesList.contains(strArr[0]) == false) {
                    imagesList.add(strArr[0]);
                    nI = imagesList.indexOf(strArr[0]);
                    nDateIndex = 0;
                    // Example: the second distinct path with raw date D gets nDateIndex 1, so
                    // htImageList gains "D_1" mapped to its imagesList index. A repeated path
                    // skips this block but still reaches the grouping below.
                    if (htDate.containsKey(strArr[1])) {
                        nDateIndex = SystemUtils.ConvertObjectToInt(htDate.get(strArr[1]),0) + 1;
                    }
                    htDate.put(strArr[1], nDateIndex + "");
                    htImageList.put(strArr[1] + "_" + nDateIndex, nI + "");
                    htSourceImageList.put(strArr[0], strArr[1]);
                }

                // Removing the tag lets a video cover and the pictures of the same date share one
                // group.
                strdate = strArr[1].replace(VideoCoverTag, "");
                if (dateHTList.contains(strdate) == false) {
                    dateHTList.add(strdate);
                }

                strPaths = "";
                if (imagesHTList.containsKey(strdate)) {
                    strPaths = imagesHTList.get(strdate);
                }

                // Checking for "path;" stops the same path from being added to a group twice.
                if (strPaths.indexOf(strArr[0] + ";") == -1) {
                    strPaths += strArr[0] + ";";
                    if (strPaths.trim().length() > 0) {
                        imagesHTList.put(strdate, strPaths);
                        imagesDateHTList.put(strArr[0], strdate);
                    }
                }
            }
        }


        // Each pass moves the largest remaining date by String.compareTo into lstTemp, so digit
        // dates of equal length end up newest first; the passes take time quadratic in the number
        // of dates.
        int nCount1 = dateHTList.size();
        for (int n = 0; n < nCount1; n++) {
            strMaxItem = Collections.max(dateHTList);
            lstTemp.add(strMaxItem);
            dateHTList.remove(strMaxItem);
        }
        dateHTList.clear();
        for (String strNewItem : lstTemp) {
            dateHTList.add(strNewItem);
            // Every key here came from dateHTList and was put into imagesHTList in the same loop,
            // so get does not return null.
            String strImageFilePath = imagesHTList.get(strNewItem);
            if (strImageFilePath.trim().length() > 0) {
                String[] pathList = strImageFilePath.split(";");
                for (String strPath : pathList) {
                    // Tagged cover paths are left out, so picturesList holds only ordinary
                    // pictures, grouped by date and kept in source order within a date.
                    if ((strPath.indexOf(VideoCoverTag) == -1) && (strPath.trim().length() > 0)) {
                        picturesList.add(strPath);
                    }
                }
            }
        }

    }


    /**
     * Replaces m_SourceFileList with MediaManager's current list and rebuilds every view from it.
     */
    public void LoadLocalAlbum() {
        if (m_IsLoadPic == false) {
            m_IsLoadPic = true;
            m_SourceFileList.clear();
             m_SourceFileList = MediaManager.getPicturesList();
            RefreshPicListInfo();
            m_IsLoadPic = false;
        }

    }


    /**
     * Writes a PNG cover named by GetVideoFileCoverFileName into MediaManager's picture folder,
     * unless videoCoverFileList already holds that path. The cover-to-video mapping is recorded
     * before any writing, and nDefaultDrawID is used whenever no frame is obtained.
     */
    public void SaveVideoCoverPicture(String videoPath, Context context, int nDefaultDrawID) {
        File fi = new File(videoPath);

        if (fi.exists()) {
            String videoFileName = fi.getName();
            String name = GetVideoFileCoverFileName(videoFileName);
            String filePath = MediaManager.getPicturePath();
            File file = new File(filePath, name);

            if (!videoCoverFileList.contains(file.getAbsolutePath())) {
                if (!m_VideoAndCoverFileList.containsKey(file.getAbsolutePath())) {
                    m_VideoAndCoverFileList.put(file.getAbsolutePath(), videoPath);
                }

                //获取视频的截图
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath,
                        MediaStore.Images.Thumbnails.MINI_KIND);
                // Scales and centre-crops the frame to 512 by 384; if no frame was taken, the null
                // case is replaced by the default drawable below.
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, 512, 384);

                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), nDefaultDrawID);
                }

                FileOutputStream fos = null;
                try {
                    // If createNewFile fails, the image switches to the default drawable and
                    // writing is still attempted; mkdirs creates the folder if the file is still
                    // missing.
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();

                    bitmap = BitmapFactory.decodeResource(context.getResources(), nDefaultDrawID);
                }
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                }
                try {
                    // If the stream cannot be opened, the method returns without writing.
                    fos = new FileOutputStream(file);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }

                // On a write error the partial cover is deleted; the close in finally has no
                // further effect once the stream is already closed.
                try {
                    if (bitmap != null) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    }

                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    file.delete();
                } finally {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Example: "vss-h264-1.mp4" gives "VCT_VSS-H264-1.PNG". Only the text before the first dot is
     * kept, so "a.b.mp4" gives "VCT_A.PNG".
     */
    private String GetVideoFileCoverFileName(String strVideoFilePath) {
        return VideoCoverTag + strVideoFilePath.toUpperCase().split("\\.")[0] + "." + VideoCoverExt;
    }

    /**
     * Reloads videoCoverFileList and the cover-to-video map from the covers MediaManager finds by
     * the tag, and deletes each cover whose name matches no video in the given list. The caller
     * ignores the returned list.
     */
    private List<String> RemoveRedundantVideoCoverPicture(List<String> videoFileNameList) {
        videoCoverFileList.clear();
        m_VideoAndCoverFileList.clear();
        //获取所有视频文件封面图片文件列表
        videoCoverFileList = MediaManager.getFilterFileNameList(VideoCoverTag);

        //查找所有视频记录中需要从视频制作PNG图片的记录
        List<String> needGetVideoCoverFile = new ArrayList<String>();

        //缓存文件中有封面文件的
        if (videoCoverFileList.isEmpty() == false && videoCoverFileList.size() > 0) {
            boolean blnFind;
            for (String strItem : videoCoverFileList) {
                String strFileName = SystemUtils.GetFileName(strItem);
                blnFind = false;
                //比较每个视频文件对应的封面图片
                for (String strVideoFileName : videoFileNameList) {
                    //获取SD卡里的视频文件对应的图片文件名称
                    String videoPicNameToCompar = GetVideoFileCoverFileName(SystemUtils.GetFileName(strVideoFileName));
                    // A cover named as the video's base name plus ".PNG" without the tag never
                    // counts as a match, so it is deleted below unless another video matches it.
                    String videoPicNameToCompar_OldVerFile = SystemUtils.GetFileName(strVideoFileName).toUpperCase().split("\\.")[0] + "." + VideoCoverExt;

                    //如果SD卡里的视频文件，符合先有规格，则找与SD卡里视频文件匹配的截图文件
                    if (videoPicNameToCompar_OldVerFile.equals(strFileName) == false) {
                        if (videoPicNameToCompar.equals(strFileName) == true) {
                            if (m_VideoAndCoverFileList.containsKey(strItem) == false) {
                                m_VideoAndCoverFileList.put(strItem, strVideoFileName);
                            }
                            blnFind = true;
                        }
                    }

                    //如果找到符合的视频文件的截图文件，则删除列表中的文件
                    if (blnFind == true) {
                        needGetVideoCoverFile.remove(strVideoFileName);
                    }
                }
                if (blnFind == false) {
                    //删除多余的视频截图
                    MediaManager.deletePicture(strItem);
                }
            }

        }

        return videoCoverFileList;
    }

    /**
     * Does nothing when the video list is empty. Covers are pruned first, so SaveVideoCoverPicture
     * sees the current cover list and skips videos that already have one.
     */
    public void RefreshVideoInfo() {
        if (m_videoFilePathList == null || m_videoFilePathList.isEmpty()) {
            return;
        }

        RemoveRedundantVideoCoverPicture(m_videoFilePathList);

        for (String strVideoFileName : m_videoFilePathList) {
            SaveVideoCoverPicture(strVideoFileName, m_Context, R.drawable.novideocoverimage);
        }
    }

    /**
     * Rebuilding covers relies on the renamed paths, since cover names derive from file names.
     */
    public void LoadVideo() {
        if (!m_IsLoadVideo) {
            m_IsLoadVideo = true;
            // Read the list, rename, then read it again so the list holds the new names that
            // covers are derived from.
            m_videoFilePathList = MediaManager.getVideosList();
            FormatAllVideoFileName();

            m_videoFilePathList.clear();
            m_videoFilePathList = MediaManager.getVideosList();
            RefreshVideoInfo();
            m_IsLoadVideo = false;
        }

    }


    /**
     * Returns at once while either load runs. The flags are checked before the thread sets them,
     * so quick repeated calls can each start a thread, and the lock makes those threads run one
     * after another.
     */
    public void ReloadLocalAlbum() {
        if (m_IsLoadVideo == false && m_IsLoadPic == false) {
            new Thread() {
                @Override
                public void run() {
                    synchronized (LocalMedia.this) {
                        LoadVideo();
                        LoadLocalAlbum();
                    }

                }
            }.start();
        }
    }

    /**
     * Also true before any load has started.
     */
    public boolean GetIsLoadFinsh() {
        return !m_IsLoadVideo && !m_IsLoadPic;
    }

    public List<String> GetVideoFilePathList() {
        return m_videoFilePathList;
    }


    /**
     * Deletes each picture (the first field of each entry) and each video, then empties both lists
     * and rebuilds. RefreshVideoInfo returns at once on the now empty list, so the cover list and
     * cover map keep their entries.
     */
    public void DeleteAllFiles() {
        for (String s : m_SourceFileList) {
            String[] strArr = s.split(";");
            if (strArr.length > 0) {
                MediaManager.deletePicture(strArr[0]);
            }
        }

        for (String strVideoFile : m_videoFilePathList) {
            MediaManager.deleteVideo(strVideoFile);
        }

        m_SourceFileList.clear();
        m_videoFilePathList.clear();


        RefreshPicListInfo();
        RefreshVideoInfo();
    }

    /**
     * The path may be a picture, a cover or a video, so each cache is checked. dateHTList is left
     * unchanged, so a date can remain with an empty path string. Each step's time is printed.
     */
    public void DeleteFile(String strPath) {

        long lS = System.currentTimeMillis();
        MediaManager.deletePicture(strPath);
        long lE = System.currentTimeMillis();
        System.out.println("2016.11.01TEST    删除图片耗时：" + (lE - lS));

        lS = System.currentTimeMillis();
        if (htSourceImageList.containsKey(strPath)) {
            // Only the exact "path;date" entry matches, which is why the raw date is kept in
            // htSourceImageList.
            String strPathNew = strPath + ";" + htSourceImageList.get(strPath);
            if (m_SourceFileList.contains(strPathNew)) {
                m_SourceFileList.remove(strPathNew);
            }
        }
        if (picturesList.contains(strPath)) {
            picturesList.remove(strPath);
        }
        lE = System.currentTimeMillis();
        System.out.println("2016.11.01TEST    移除图片源文件列表耗时：" + (lE - lS));

        lS = System.currentTimeMillis();
        // Cover paths are looked up as stored, since only the cover file name is upper-cased.
        if (videoCoverFileList.contains(strPath)) {
            videoCoverFileList.remove(strPath);
            m_VideoAndCoverFileList.remove(strPath);
        }
        lE = System.currentTimeMillis();
        System.out.println("2016.11.01TEST    移除视频封面图片源文件列表耗时：" + (lE - lS));


        lS = System.currentTimeMillis();
        if (m_videoFilePathList.contains(strPath)) {
            m_videoFilePathList.remove(strPath);
        }
        lE = System.currentTimeMillis();

        System.out.println("2016.11.01TEST    移除视频源文件列表耗时：" + (lE - lS));

        lS = System.currentTimeMillis();
        if (imagesDateHTList.containsKey(strPath)) {
            String strDate = imagesDateHTList.get(strPath);
            if (strDate.trim().length() > 0) {
                String strValue = imagesHTList.get(strDate);
                // Example: deleting "a" from the group "a;b;" leaves "b;".
                strValue = strValue.replace(strPath + ";", "");
                imagesHTList.put(strDate, strValue);
                imagesDateHTList.remove(strPath);
            }
        }
        lE = System.currentTimeMillis();
        System.out.println("2016.11.01TEST    图片Hash表文件列表耗时：" + (lE - lS));

    }


    //根据视频封面文件，删除对应的视频文件
    public void DeleteVideoFileByCoverFilePath(String strVideoCoverFilePath) {
        String strVideoFilePath = "";
        //删除封面图片文件
        MediaManager.deletePicture(strVideoCoverFilePath);
        if (m_VideoAndCoverFileList.containsKey(strVideoCoverFilePath)) {
            strVideoFilePath = m_VideoAndCoverFileList.get(strVideoCoverFilePath);

            String strPathNew = strVideoCoverFilePath + ";" + htSourceImageList.get(strVideoCoverFilePath);
            if (m_SourceFileList.contains(strPathNew)) {
                m_SourceFileList.remove(strPathNew);
            }

            if (videoCoverFileList.contains(strVideoCoverFilePath)) {
                videoCoverFileList.remove(strVideoCoverFilePath);
            }

            if (m_VideoAndCoverFileList.containsKey(strVideoCoverFilePath)) {
                m_VideoAndCoverFileList.remove(strVideoCoverFilePath);
            }
        }

        //删除录像文件
        if (strVideoFilePath.length() > 0) {
            long lS = System.currentTimeMillis();
            MediaManager.deleteVideo(strVideoFilePath);
            long lE = System.currentTimeMillis();
            System.out.println("2016.11.01TEST    删除录像文件耗时：" + (lE - lS));
            if (m_videoFilePathList.contains(strVideoFilePath)) {
                m_videoFilePathList.remove(strVideoFilePath);
            }
        }


        long lS = System.currentTimeMillis();

        //删除所有转换的文件表
        if (imagesDateHTList.containsKey(strVideoCoverFilePath)) {
            String strDate = imagesDateHTList.get(strVideoCoverFilePath);
            if (strDate.trim().length() > 0) {
                String strValue = imagesHTList.get(strDate);
                strValue = strValue.replace(strVideoCoverFilePath + ";", "");
                imagesHTList.put(strDate, strValue);
                imagesDateHTList.remove(strVideoCoverFilePath);
            }
        }
        long lE = System.currentTimeMillis();
        System.out.println("2016.11.01TEST    整理图片Hash视频列表耗时：" + (lE - lS));
    }


}
