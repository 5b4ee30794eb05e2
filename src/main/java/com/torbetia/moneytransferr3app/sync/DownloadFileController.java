package com.torbetia.moneytransferr3app.sync;

import android.content.Context;

import com.torbetia.moneytransferr3app.MainActivity;
import com.torbetia.moneytransferr3app.util.AndroidUtil;
import com.torbetia.moneytransferr3app.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.HttpsURLConnection;

public class DownloadFileController {
    /**
     * Also cast to MainActivity for progress updates, so it must be one whenever a download
     * reports a positive Content-Length.
     */
    private Context context;
    /**
     * Set by doGetRequest on each HTTP 200 response and read by downloadFile's copy loop; zero
     * turns progress reporting off.
     */
    private long fileLength = 0;
    private static final int BUFFER_SIZE = 8192;
    long total;

    public DownloadFileController(Context context) {
        this.context = context;
    }

    /**
     * Returns true once a stream is fully copied to destinationDir under the URL's last path
     * segment; returns false for a null URL, a name without an inner dot, a non-200 status, or a
     * FileNotFoundException. Other IOExceptions propagate, and request failures surface as
     * RuntimeException from doGetRequest.
     */
    public boolean downloadFile(String fileURL, File destinationDir) throws IOException {
        if (fileURL == null) {
            return false;
        }
        try {
            String fileName = fileURL.substring(fileURL.lastIndexOf("/") + 1);
            // The dot must sit after the first character: "app.zip" passes, while ".hidden" (index
            // 0) and "readme" (index -1) fall through to return false.
            if (fileName.indexOf(".") > 0) {
                Log.i("Downloading file..." + fileURL);
                InputStream inputStream;
                inputStream = doGetRequest(fileURL, fileName, context);
                if (inputStream != null) {
                    File outputFile = new File(destinationDir, fileName);
                    OutputStream fos = new FileOutputStream(outputFile);
                    try {
                        byte buffer[] = new byte[BUFFER_SIZE];
                        int len = 0;
                        total = 0;
                        while ((len = inputStream.read(buffer)) > 0) {
                            total += len;
                            fos.write(buffer, 0, len);
                            if (fileLength > 0) {
                                // Truncated integer percentage: 4096 of 16384 bytes gives 4096 *
                                // 100 / 16384 = 25; total is a long, so the product does not
                                // overflow.
                                int downloadPercentage = (int) (total * 100 / fileLength);
                                ((MainActivity) this.context).updateProgress(downloadPercentage);
                            }
                        }
                        Log.i("file downloaded");
                        fos.flush();
                    } finally {
                        fos.close();
                        inputStream.close();
                    }
                    return true;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns a buffered body stream on HTTP 200, or null after disconnecting on any other status,
     * and sets fileLength as a side effect; every exception is rethrown wrapped in a
     * RuntimeException.
     */
    private InputStream doGetRequest(String url, String fileName, Context context) {
        try {
            URL requestUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
            // HTTPS connections get AndroidUtil.PINNED_FACTORY as their socket factory, built
            // first by AndroidUtil.addCert while it is still null.
            if (connection instanceof HttpsURLConnection) {
                if (AndroidUtil.PINNED_FACTORY == null) {
                    AndroidUtil.addCert(context);
                }
                ((HttpsURLConnection) connection).setSSLSocketFactory(AndroidUtil.PINNED_FACTORY);
            }
            if (fileName.endsWith(".zip") || fileName.endsWith(".png") || fileName.endsWith(".TTF") || fileName.endsWith(".ttf") || fileName.endsWith(".otf")) {
                connection.setRequestProperty("Content-Type", "binary/data");
            } else {
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            }
            connection.setRequestProperty("Accept-Encoding", "zip");
            connection.setRequestMethod("GET");
            connection.setDoOutput(false);
            int responseCode = connection.getResponseCode();
            InputStream is = null;
            if (responseCode == HttpURLConnection.HTTP_OK) {
                is = new BufferedInputStream(connection.getInputStream());
                //Get Length of the file and encoding
                Map<String, List<String>> responseHeaders = connection.getHeaderFields();
                List<String> lengthheader = responseHeaders.get("Content-Length");
                // Reset first so a response without Content-Length disables progress instead of
                // reusing the previous download's length; with several header values the last one
                // wins.
                fileLength = 0;
                if (lengthheader != null) {
                    for (String str : lengthheader) {
                        fileLength = Long.valueOf(str);
                    }
                }

                List<String> encodingHeader = responseHeaders.get("Content-Encoding");
                if (encodingHeader != null) {
                    for (String str : encodingHeader) {
                        if (str != null && str.equalsIgnoreCase("gzip")) {
                            is = new GZIPInputStream(is);
                        }
                    }
                }
            } else {
                connection.disconnect();
            }

            return is;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Copies each listed file from www/_sync_temp to www, keyed by its path after "/www/":
     * "cdn/www/js/app.js" goes from www/_sync_temp/js/app.js to www/js/app.js. A failed copy is
     * logged and the loop continues; any other exception ends the loop and is only logged.
     */
    public void moveSyncFiles(ArrayList<String> downloadFileList) {
        try {
            Log.i("Inside moveSyncFiles");
            Iterator<String> fileIt = downloadFileList.iterator();
            File privateDir = this.context.getDir("root", 0);
            while (fileIt.hasNext()) {
                String file = fileIt.next().toString();
                String actualFileName = file.substring((file.indexOf("/www/") + 5));

                File tempLoc = new File(privateDir, "www/_sync_temp/" + actualFileName);
                File toLoc = new File(privateDir, "www/" + actualFileName);
                try {
                    AndroidUtil.copyFile(tempLoc, toLoc);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unpacks the staged zip named by the last path segment of zipFile into www, overwriting
     * existing files. Errors opening or reading the archive are only logged, so the caller gets no
     * signal of failure.
     */
    public void moveSyncZipFile(String zipFile) {
        Log.i("Inside moveSyncZipFile");
        try {

            String zipfileName = zipFile.substring(zipFile.lastIndexOf("/") + 1);
            // Prefix for stripping a top-level folder named after the archive: for "bundle.zip" it
            // is "bundle/", so entry "bundle/css/a.css" lands at www/css/a.css.
            String folderName = zipfileName.substring(0, zipfileName.indexOf(".")) + "/";
            File privateDir = this.context.getDir("root", 0);
            File tempLoc = new File(privateDir, "www/_sync_temp/" + zipfileName);
            FileInputStream fileInputStream = new FileInputStream(tempLoc);
            ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(fileInputStream));
            try {
                String wwwDir = privateDir.getAbsolutePath() + "/www/";
                String wwwCanonical = new File(wwwDir).getCanonicalPath();
                ZipEntry ze;
                while ((ze = zipInputStream.getNextEntry()) != null) {
                    String zeName = ze.getName();
                    // "_MACOSX" also matches "__MACOSX" entries, so those are skipped along with
                    // ".DS_Store".
                    if (zeName.contains("_MACOSX") || zeName.contains(".DS_Store")) {
                        continue;
                    }
                    if (zeName.startsWith(folderName)) {
                        zeName = zeName.substring(zeName.indexOf("/") + 1);
                    }
                    if (zeName.contains("\\")) {
                        zeName = zeName.replace("\\", "/");
                    }

                    File file = new File(wwwDir + zeName);
                    // Entries whose canonical path falls outside www are skipped; "../x.js"
                    // resolves to x.js directly in the private directory and is not written.
                    if (!isInsideDir(file, wwwCanonical)) {
                        continue;
                    }
                    if (ze.isDirectory()) {
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                    } else {
                        if (file.exists()) {
                            file.delete();
                            Log.i("inside delete" + file.getAbsolutePath());
                        }
                        File write = new File(wwwDir + zeName);
                        if (!write.getParentFile().exists()) {
                            write.getParentFile().mkdirs();
                        }
                        byte[] buf = new byte[BUFFER_SIZE];
                        int c;
                        try (FileOutputStream fout = new FileOutputStream(write);
                             BufferedOutputStream fop = new BufferedOutputStream(fout, BUFFER_SIZE)) {
                            // The zip stream returns -1 at the end of the current entry, so this
                            // loop copies exactly one entry's bytes.
                            while ((c = zipInputStream.read(buf, 0, BUFFER_SIZE)) != -1) {
                                fop.write(buf, 0, c);
                            }
                            fop.flush();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } finally {
                zipInputStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appending the separator before startsWith keeps a sibling such as .../www2/a from counting
     * as inside .../www; the directory itself also counts.
     */
    private static boolean isInsideDir(File file, String canonicalDir) throws IOException {
        String path = file.getCanonicalPath();
        return path.equals(canonicalDir) || path.startsWith(canonicalDir + File.separator);
    }


}
