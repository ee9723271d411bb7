/*
 * Lets the user pick a text or Word document through the system document picker and turns it into
 * a draft opened with WordsCreateActivity. viewClick checks write permission and starts the picker
 * under request code mTag. onActivityResult resolves the returned Uri to a file path with getPath
 * and getDataColumn, and falls back to copyUriToTempFile when no path can be found. The
 * lower-cased extension of that path then picks the route: .txt is read on the device, .doc and
 * .docx are uploaded through CenterRequestDao and the server's text is used, and .mp4 is passed to
 * getVideoText.
 */
package com.meldarel.prompt.ui.activity;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.meldarel.prompt.R;
import com.meldarel.prompt.base.BaseActivity;
import com.meldarel.prompt.data.model.response.FileUploadBean;
import com.meldarel.prompt.net.Requst.CenterRequestDao;
import com.meldarel.prompt.net.RxNetCallback;
import com.meldarel.prompt.net.exception.ApiException;
import com.meldarel.prompt.utils.file.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FileToTextActivity extends BaseActivity {


    /**
     * Nothing is loaded up front; all work starts from the picker result in onActivityResult.
     */
    @Override
    protected void initData() {}

    /**
     * 文件链接转文稿
     */
    public static final int TYPE_LINK_TO_TEXT = 1;
    /**
     * 移动logo
     */
    public static final int TYPE_MOVE_LOGO = 2;

    /**
     * FileToTextActivity_ViewBinding fills these fields from the annotated ids, so each id must
     * exist in the layout returned by initLayout.
     */
    @BindView(R.id.txt_fragment_header)
    TextView txtFragmentHeader;

    @BindView(R.id.img_return)
    ImageView imgReturn;
    @BindView(R.id.img_title_vip_icon)
    ImageView imgTitleVipIcon;
    @BindView(R.id.txt_activity_header)
    TextView txtActivityHeader;
    @BindView(R.id.txt_title_right)
    TextView txtTitleRight;
    //0是未定义，1是文件链接转文稿  2是移动logo
    private int utilType = 0;

    /**
     * Request code for the picker. Both startActivityForResult and onActivityResult read this
     * field, so changing the value here keeps them in step; results carrying other codes are not
     * handled.
     */
    int mTag =9999;
    private static final String UTIL_TYPE = "UTIL_TYPE";
    private static final String EXTRA_TITLE = "EXTRA_TITLE";
    private static final String EXTRA_URL = "EXTRA_URL";

    /**
     * Holds the text returned by the last successful doc or docx upload. It is written inside the
     * network callback, not when the upload starts.
     */
    String filecontent="";

    @Override
    protected int initLayout() {
        return R.layout.activity_file_to_text;
    }

    @Override
    protected void initView() {
        initTitleVeiw();
    }

    @Override
    protected void initListen() {

    }



    /**
     * Shows only the back arrow and the centred activity title in the shared title bar, then sets
     * the title text from resources.
     */
    private void initTitleVeiw(){
        txtFragmentHeader.setVisibility(View.GONE);
        imgReturn.setVisibility(View.VISIBLE);
        imgTitleVipIcon.setVisibility(View.GONE);
        txtActivityHeader.setVisibility(View.VISIBLE);
        txtTitleRight.setVisibility(View.GONE);

        txtActivityHeader.setText(getStringResourse(R.string.tv_import_text));
    }

    @OnClick({R.id.btn_open_file,R.id.img_return})
    public void viewClick(View view){
        // Opening the picker depends on hasWritePermissionForFragment; when it returns false, this
        // method does nothing more.
        switch (view.getId()){
            case R.id.img_return:
                FinishActivity();
                break;
            case R.id.btn_open_file:
                if (ShowPermissionsInfoAcyivity.hasWritePermissionForFragment(this)) {
                    openFileManager();
                }

                break;
        }
    }
    /**
     * 打开文件选择
     */
    private void openFileManager() {
        // ACTION_OPEN_DOCUMENT hands back a content Uri with read access rather than a file path,
        // which is why onActivityResult has to resolve the Uri or copy its content.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        String[] mimeTypes = {"text/plain", "application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        startActivityForResult(intent, mTag);
    }
    /**
     * A null data intent, as when the picker is closed without a choice, shows a toast and then
     * goes to the superclass. A non-null result for another request code returns without doing
     * anything.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            if (requestCode == mTag) {
                String filePath = getPath(this, data.getData());
                String fileName = "";//文件名称
                // getPath returns null for providers it cannot map to a file, such as cloud
                // storage or download ids that are not plain numbers. The content is then copied
                // into the cache, so the rest of this method can work on a real path.
                if (filePath == null) {
                    // 如果getPath返回null，可能是因为文件来自云存储等不支持本地文件路径的地方
                    // 尝试复制文件到本地临时目录
                    try {
                        filePath = copyUriToTempFile(data.getData());
                        if (filePath == null) {
                            ToastShort("文件处理失败，请重试");
                            return;
                        }
                        Log.d(TAG, "onActivityResult: copied temp filePath=" + filePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e(TAG, "onActivityResult: copy file failed - " + e.getMessage());
                        ToastShort("文件处理失败，请重试");
                        return;
                    }
                }
                Log.d(TAG, "onActivityResult: filePath="+filePath);
                String fileExtName = "";
                // Example: /storage/emulated/0/Download/Notes.v2.TXT gives fileExtName "txt" (text
                // after the last dot, lower-cased) and fileName "Notes.v2" (text between the last
                // slash and the last dot). A path with no dot leaves the extension empty and ends
                // in the default branch.
                if (filePath.contains(".")) {
                    fileExtName = filePath.substring(filePath.lastIndexOf(".") + 1).toLowerCase();
                    fileName = filePath.substring(filePath.lastIndexOf("/")+1, filePath.lastIndexOf("."));
                }
                Log.d(TAG, "onActivityResult: fileExtName="+fileExtName);
                // The case labels are lower-case because fileExtName was lower-cased.
                // copyUriToTempFile picks its suffixes from the same set, so a copied file reaches
                // a matching case.
                switch (fileExtName) {
                    case "mp3":
                    case "m4a":
                    case "aac":
                    case "amr":
                    case "wav":
                    case "acc": {
                    }
                    break;
                    case "mp4": {
                        // Video files are handed to getVideoText with the resolved or copied path.
                        getVideoText(filePath);
                     }
                    break;
                    case "jpg":
                    case "png":
                    case "jpeg": {

                    }
                    break;
                    case "doc":
                    case "docx":{
                        // Word files are converted on the server, so the draft opens later, from
                        // the upload callback, not here.
                        docxToWords(filePath);
                    }
                    break;
                    case "txt": {
                        // Plain text is read locally and opened at once, titled with the file name
                        // without its extension.
                        String mTxtContent = FileUtils.readTxtFile(filePath);
                        WordsCreateActivity.goToWrodsCreateActivity(this, fileName, mTxtContent);
                    }
                    break;
                    default:
                        // Any extension not listed here ends in this branch, including the tmp
                        // suffix that copyUriToTempFile falls back to.
                        ToastShort("暂不支持该类型文件，如有疑问请咨询客服。");
                        break;
                }
            }
            return;
        }
        ToastShort("未选择文件");
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 将Uri指向的文件复制到本地临时目录
     * 用于处理云存储等不支持本地文件路径的文件
     * @param uri 文件Uri
     * @return 临时文件路径，失败返回null
     */
    private String copyUriToTempFile(Uri uri) throws IOException {
        // Both streams start as null so the finally block can tell which ones were opened. The
        // temp file is left in place after the copy.
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(uri);
            // openInputStream can yield null for some providers; the caller treats the resulting
            // null return as a failure and shows a toast.
            if (inputStream == null) {
                return null;
            }

            // 获取文件扩展名
            String mimeType = getContentResolver().getType(uri);
            String extension = "tmp";
            
            // 尝试从URI中获取文件名
            String uriString = uri.toString().toLowerCase();
            if (uriString.endsWith(".txt")) {
                extension = "txt";
            } else if (uriString.endsWith(".doc")) {
                extension = "doc";
            } else if (uriString.endsWith(".docx")) {
                extension = "docx";
            } else if (uriString.endsWith(".mp3")) {
                extension = "mp3";
            } else if (uriString.endsWith(".acc")) {
                extension = "acc";
            } else if (uriString.endsWith(".aac")) {
                extension = "aac";
            } else if (uriString.endsWith(".wav")) {
                extension = "wav";
            } else if (uriString.endsWith(".amr")) {
                extension = "amr";
            } else if (uriString.endsWith(".m4a")) {
                extension = "m4a";
            } else if (uriString.endsWith(".mp4")) {
                extension = "mp4";
            } else if (uriString.endsWith(".jpg")) {
                extension = "jpg";
            } else if (uriString.endsWith(".jpeg")) {
                extension = "jpeg";
            } else if (uriString.endsWith(".png")) {
                extension = "png";
            } else if (mimeType != null) {
                // 根据MIME类型判断扩展名
                if (mimeType.startsWith("audio/")) {
                    extension = "mp3";
                } else if (mimeType.startsWith("video/")) {
                    extension = "mp4";
                } else if (mimeType.equals("text/plain")) {
                    extension = "txt";
                } else if (mimeType.equals("image/jpeg")) {
                    extension = "jpg";
                } else if (mimeType.equals("image/png")) {
                    extension = "png";
                } else if (mimeType.equals("application/msword")) {
                    extension = "doc";
                } else if (mimeType.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
                    extension = "docx";
                }
            }

            // 创建临时文件
            File tempDir = getExternalCacheDir();
            if (tempDir == null) {
                tempDir = getCacheDir();
            }
            // createTempFile inserts a generated number between prefix and suffix, for example
            // temp_4823910.txt. onActivityResult would then title that draft temp_4823910.
            File tempFile = File.createTempFile("temp_", "." + extension, tempDir);
            
            outputStream = new FileOutputStream(tempFile);
            
            byte[] buffer = new byte[8192];
            int bytesRead;
            // read returns -1 at end of stream. Only bytesRead bytes are written each time, so a
            // partly filled last buffer adds no stale bytes.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }

            return tempFile.getAbsolutePath();
        } finally {
            // Both streams are closed whether the copy succeeds or throws. Close errors are only
            // printed, so they replace neither the returned path nor the original exception.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 安卓4.4以上
     * @param data
     * @return
     */
    public String handleFileOnKitKat(Intent data){
        // Resolves the picked Uri by a second set of rules. Media documents look up their id in
        // the external Files table, download documents use a numeric id under public_downloads,
        // other content Uris are queried directly, and file Uris give their path. The result is ""
        // for a null intent or an unmatched Uri, and can be null when the query finds no row.
        if( data==null ){
            return "";
        }
        String imagePath = "";//根据不同的uri获取不同的文件路径
        Uri uri = data.getData();
        if(DocumentsContract.isDocumentUri(this,uri)){
            // 如果是document类型的文件，就通过document id来处理
            Log.d(TAG, "handleFileOnKitKat1: ");
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())){
                // 解析出id
                String id = docId.split(":")[1];
                // For a document id such as image:42, the part after the colon is joined into the
                // selection text as _id=42, rather than passed as a bound argument.
                String selection = MediaStore.Files.FileColumns._ID + "=" + id;
                imagePath = getFilePath(MediaStore.Files.getContentUri("external"),selection);
                Log.d(TAG, "handleFileOnKitKat111: "+imagePath);
            }else if("com.android.providers.downloads.documents".equals(uri.getAuthority())){
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                        Long.valueOf(docId));
                imagePath = getFilePath(contentUri,null);
            }
            Log.d(TAG, "handleFileOnKitKat2: "+imagePath);
        }else if("content".equalsIgnoreCase(uri.getScheme())){ //普通的content类型，直接获取路径
            imagePath = getFilePath(uri,null);
            Log.d(TAG, "handleFileOnKitKat3: "+imagePath);
        }else if ("file".equalsIgnoreCase(uri.getScheme()))
        { //直接解析其文件路径即可
            imagePath = uri.getPath();
            Log.d(TAG, "handleFileOnKitKat4: "+imagePath);
        }
        return imagePath;
    }

    /**
     * 传递Uri和SQL语句，得到路径
     * @param uri
     * @param selection
     * @return
     */
    public String getFilePath(Uri uri, String selection){
        // 通过android内置的MediaStore这个ContentProvider来解析具体的文件
        String path = null;
        // All columns are requested, and the DATA column of the first row is read. path stays null
        // when there is no cursor or no row, and the cursor is closed before returning.
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);

        // 判断cursor是否存在，如果存在，说明得到结果了
        if (cursor != null){
            if (cursor.moveToFirst()){
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * doc,docx 到文稿
     * @param filePath
     */
    private void docxToWords(String filePath){
        // The file is sent as one multipart part named file, typed application/octet-stream, under
        // the file's own name. On a response with code 0, the returned info becomes the draft text
        // and the full file name, extension included, becomes its title. Any other code, or a
        // network error, shows a toast and opens nothing.
        Map<String, RequestBody> bodyMap = new HashMap<>();

        File file = new File(filePath);
        // 创建 RequestBody，用于封装构建RequestBody
        RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        bodyMap.put("uploadImages\";fileName=\"", RequestBody.create(MediaType.parse("application/octet-stream"), file));

        CenterRequestDao.getInstance().docxFileUpload(this, body, new RxNetCallback<FileUploadBean>() {
            @Override
            public void onSuccess(FileUploadBean response) {
                if (response !=null && response.getCode()==0){
                    filecontent=response.getInfo();

                    WordsCreateActivity.goToWrodsCreateActivity(FileToTextActivity.this, file.getName(), filecontent);
                }else {
                    ToastShort(" doc upload fail" );
                }
            }

            @Override
            public void onError(ApiException e) {
                ToastShort("doc upload fail" );
            }
        },true);

        Log.d(TAG, "receiveActionSend: "+filePath);
        Log.d(TAG, "receiveActionSend: "+filecontent);
    }


    /**
     * 通用方法，相当通用，，，哭
     * @param context
     * @param uriTemp
     * @return
     */
    public String getPath(final Context context, final Uri uriTemp) {
        // Checks run in this order: raw Uris, then document Uris by provider authority, then plain
        // content Uris, then file Uris. Anything else returns null, which makes onActivityResult
        // copy the file instead.
        if (uriTemp == null) {
            return null;
        }

        // 处理 "raw:" scheme - 这是一些分享Intent的格式
        if ("raw".equalsIgnoreCase(uriTemp.getScheme())) {
            String uriString = uriTemp.toString();
            // Example: raw:/storage/emulated/0/Download/a.txt becomes
            // /storage/emulated/0/Download/a.txt, since the raw: prefix is four characters long.
            if (uriString.startsWith("raw:/")) {
                return uriString.substring(4);
            }
        }

        if (DocumentsContract.isDocumentUri(context, uriTemp)) {
            Log.d(TAG, "onActivityResult: isDocumentUri");
            if (isExternalStorageDocument(uriTemp)) {
                final String docId = DocumentsContract.getDocumentId(uriTemp);
                final String[] split = docId.split(":");
                final String type = split[0];
                // A document id such as primary:Documents/a.txt maps to the external storage root
                // plus /Documents/a.txt. Ids on other volumes fall through to the null at the end.
                if ("primary".equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }else {
                    Log.d(TAG, "onActivityResult: isExternalStorageDocument");
                }
            } else if (isDownloadsDocument(uriTemp)) {
                Log.d(TAG, "onActivityResult: isDownloadsDocument");
                final String id = DocumentsContract.getDocumentId(uriTemp);
                // Long.valueOf throws NumberFormatException, a subclass of
                // IllegalArgumentException, for ids that are not plain numbers. Those ids are
                // caught here and return null.
                try {
                    final Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                    return getDataColumn(context, contentUri, null, null);
                } catch (IllegalArgumentException e) {
                    return null;
                }
            } else if (isMediaDocument(uriTemp)) {
                final String docId = DocumentsContract.getDocumentId(uriTemp);
                final String[] split = docId.split(":");
                final String type = split[0];
                Log.d(TAG, "onActivityResult: isMediaDocument ,"+docId);
                Uri contentUri = null;
                // The type before the colon picks the MediaStore table; any type other than image,
                // video or audio is searched in the general external Files table.
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                }else if ("audio".equals(type)){
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }else {
                    contentUri = MediaStore.Files.getContentUri("external");
                }

                final String selection = "_id=?";
                // The id after the colon is passed as the bound argument for _id=?.
                final String[] selectionArgs = new String[] {
                        split[1]
                };

                return getDataColumn(context, contentUri, selection, selectionArgs);
            }
        } else if ("content".equalsIgnoreCase(uriTemp.getScheme())) {
            Log.d(TAG, "onActivityResult: contnet");

            return getDataColumn(context, uriTemp, null, null);
        } else if ("file".equalsIgnoreCase(uriTemp.getScheme())) {
            Log.d(TAG, "onActivityResult: file");
            return uriTemp.getPath();
        }
        return null;
    }


    /**
     * Projects only the _data column and returns it from the first row, or null when there is no
     * cursor or no row.
     */
    public String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {
                column
        };

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException if the provider lacks the
                // _data column; the finally block still closes the cursor.
                final int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }


    /**
     * True for document Uris from the external storage provider; getPath then reads the volume
     * name from the document id.
     */
    public boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }


    /**
     * True for document Uris from the downloads provider, whose document id getPath parses as a
     * number.
     */
    public boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }


    /**
     * True for document Uris from the media provider, whose id getPath splits into a type and a
     * row id.
     */
    public boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
    /**
     * Starts this screen from any Context with a plain intent; no extras are added.
     */
    public static void goToFileToTextActivity(Context context) {
        Intent intent=new Intent(context,FileToTextActivity.class);
        context.startActivity(intent);
    }


}
