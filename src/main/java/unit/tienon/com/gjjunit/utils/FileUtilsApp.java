/*
 * Resolves three working folders under the app's external files folder, falling back to internal
 * storage when external storage is unavailable, and moves picture files among them. saveImages
 * fills the cache folder with shrunken JPEG copies. listCacheFiles and listTempFiles read a folder
 * back sorted by name, copyCacheToTemp duplicates the cache into temp, and the delete methods
 * empty one folder. Folders are created by the methods that write into them or hand out their
 * paths, and listing a missing folder yields an empty list.
 */
package unit.tienon.com.gjjunit.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 上传图片的文件管理: three folders of the app for the material upload. camera holds the pictures
 * the camera takes; cache holds the compressed copies of the pictures being sent; temp keeps the
 * copies of the pictures uploaded for the current form, which its grid shows and 9027 deletes.
 */
public class FileUtilsApp {
    /** Pictures are scaled down until their longer side is at most this many pixels. */
    private static final int MAX_SIDE = 1600;
    /**
     * Quality on Bitmap.compress's 0 to 100 scale.
     */
    private static final int JPEG_QUALITY = 80;

    private File cameraDir;
    private File cacheDir;
    private File tempDir;

    public FileUtilsApp(Context context) {
        // Null when shared storage is not available, hence the fallback to the internal files
        // folder.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        cameraDir = new File(root, "camera");
        cacheDir = new File(root, "upload_cache");
        tempDir = new File(root, "upload_temp");
    }

    /**
     * 相机照片目录, created when missing.
     */
    public String getCameraDirPath() {
        // The mkdirs result is ignored, so the path is returned even if the folder could not be
        // made.
        cameraDir.mkdirs();
        return cameraDir.getAbsolutePath();
    }

    /**
     * 已上传图片目录: the folder of the files listTempFiles returns.
     */
    public String getTempDirPath() {
        tempDir.mkdirs();
        return tempDir.getAbsolutePath();
    }

    /**
     * Compresses each picture into the cache folder as a JPEG named after the form, the file code
     * and the time, e.g. AddElevator_56_1700000000000_0.jpg, so every upload of a form gets new
     * names. A file that cannot be decoded as a picture is copied unchanged.
     */
    public void saveImages(List<File> files, String fileCode, String fileName) {
        cacheDir.mkdirs();
        // One stamp serves the whole batch; the index i keeps names within a batch apart.
        long stamp = System.currentTimeMillis();
        for (int i = 0; i < files.size(); i++) {
            File source = files.get(i);
            String baseName = fileName + "_" + fileCode + "_" + stamp + "_" + i;
            try {
                // Halves the size until the longer side fits 1600: a 4000x3000 photo is sampled by
                // 4 and saved as 1000x750.
                Bitmap bitmap = ImageUtils.decodeScaled(source.getAbsolutePath(), MAX_SIDE);
                if (bitmap != null) {
                    OutputStream out = new FileOutputStream(new File(cacheDir, baseName + ".jpg"));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
                    out.close();
                    // Frees the pixel memory at once instead of holding every decoded picture of
                    // the loop.
                    bitmap.recycle();
                } else {
                    String name = source.getName();
                    int dot = name.lastIndexOf('.');
                    // Keeps the source's extension: scan.pdf becomes baseName.pdf, and a name
                    // without a dot gets none.
                    copyFile(source, new File(cacheDir, baseName + (dot >= 0 ? name.substring(dot) : "")));
                }
            } catch (IOException e) {
                // A failed file is logged and skipped, so the cache can end up with fewer files
                // than were passed in.
                e.printStackTrace();
            }
        }
    }

    public List<File> listCacheFiles() {
        return listFiles(cacheDir);
    }

    public List<File> listTempFiles() {
        return listFiles(tempDir);
    }

    /**
     * Keeps a copy of every file in the cache folder in the temp folder, after they were uploaded.
     */
    public void copyCacheToTemp() {
        tempDir.mkdirs();
        for (File file : listFiles(cacheDir)) {
            try {
                // A same-named file already in temp is overwritten.
                copyFile(file, new File(tempDir, file.getName()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void deleteCacheFiles() {
        deleteFiles(cacheDir);
    }

    public void deleteTempFiles() {
        deleteFiles(tempDir);
    }

    /**
     * The files of a folder sorted by name; an empty list when there are none.
     */
    private List<File> listFiles(File dir) {
        List<File> list = new ArrayList<File>();
        File[] files = dir.listFiles();
        if (files != null) {
            // Sorting is by path text, so a batch's _10 file comes before its _2 file.
            Arrays.sort(files);
            for (File file : files) {
                // Subfolders are left out, so they are neither listed, uploaded nor deleted.
                if (file.isFile()) {
                    list.add(file);
                }
            }
        }
        return list;
    }

    private void deleteFiles(File dir) {
        for (File file : listFiles(dir)) {
            // Delete results are ignored; a file that cannot be removed stays in the folder.
            file.delete();
        }
    }

    private void copyFile(File source, File target) throws IOException {
        InputStream in = new FileInputStream(source);
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
