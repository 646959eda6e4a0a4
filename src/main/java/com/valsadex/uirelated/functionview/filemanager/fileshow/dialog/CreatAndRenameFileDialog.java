/*
 * Collects a name for a new folder or a renamed file, validates it, checks that the target does
 * not exist yet, and only then reports the name to the caller's Handler. Callers set the operation
 * type, and for renames the FileNode, before the first show, since initData reads them in
 * onCreate. Existence is checked on local storage with java.io.File, on device type 2 through
 * UStorageDeviceCommandAPI, and otherwise with an asynchronous WebDAV PROPFIND whose callbacks
 * finish the flow. A clash shows a toast and leaves the dialog open; success sends the name in obj
 * and dismisses.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.BaseButtonDialog;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.io.File;

/**
 * 文件的创建和重命名对话框
 */
public class CreatAndRenameFileDialog extends Dialog implements View.OnClickListener, IRecallHandle {

    /**
     * Values for mOperationType; its default of 0 makes a new dialog behave as CREAT_FOLDER until
     * setmOperationType is called.
     */
    public static final int CREAT_FOLDER = 0;
    public static final int RENAME_FILE = 1;
    /**
     * The first two codes go to the caller's mHandler with the final name in obj; FILE_EXIST and
     * DIALOG_DISMISS are handled only by mUIHandler inside this dialog.
     */
    public static final int BUTTON_CLICK_CREAT_FOLDER = 201;
    public static final int BUTTON_CLICK_RENAME_FILE = 202;
    public static final int FILE_EXIST = 203;
    public static final int DIALOG_DISMISS = 204;

    private Context mContext;
    private Handler mHandler;
    private int mTitleId;
    private TextView mDialogTitle;
    private LinearLayout mDialogEditTextLl;
    private EditText mDialogEditText;
    private TextView mDialogPointText;
    private BaseButtonDialog mBtnOkOrCancel;
    private FileNode mFileNode;
    private int mOperationType;
    /**
     * Directory that the name is joined to with File.separator; for renames on device type 2 the
     * path is rebuilt from the FileNode instead.
     */
    private String mParentPath;
    /**
     * Holds the validated name during the asynchronous WebDAV check so that recallHandleError can
     * send it.
     */
    private String mInputText;
    /**
     * File suffix kept aside for renames and appended again on OK, so the user edits only the
     * prefix.
     */
    private String mSuffix = "";
    /**
     * Text toasted when validation fails; isNameContainSpecChar overwrites it on every call.
     */
    private String mErrorMsg = " ";


    public CreatAndRenameFileDialog(Context context) {
        super(context);
    }

    /**
     * titleId is a string resource id, resolved through Strings in initData.
     */
    public CreatAndRenameFileDialog(Context context, int themeResId, Handler handler, int titleId,String parentPath) {
        super(context, themeResId);
        this.mContext = context;
        mHandler = handler;
        this.mTitleId = titleId;
        this.mParentPath = parentPath;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_universal_layout);

        initView();
        initData();
        initListener();

    }


    private void initView() {
        mDialogTitle = (TextView) findViewById(R.id.dialog_universal_title);
        mDialogEditTextLl = (LinearLayout) findViewById(R.id.dialog_universal_edit_ll);
        mDialogEditText = (EditText) findViewById(R.id.dialog_universal_edit);
        mDialogPointText = (TextView) findViewById(R.id.dialog_universal_content);
        mBtnOkOrCancel = (BaseButtonDialog) findViewById(R.id.dialog_universal_button);
    }

    private void initData() {
        mDialogTitle.setText(Strings.getString(mTitleId, mContext));
        mDialogEditTextLl.setVisibility(View.VISIBLE);
        UtilTools.showKeyboard(mDialogEditText);
        mDialogPointText.setVisibility(View.VISIBLE);
        mDialogPointText.setText(Strings.getString(R.string.File_Operate_Limit_length,mContext)+" \\ / : * ? \"< > |");
        // Renames need mFileNode here. The edit box gets the prefix from UtilTools, selected from
        // 0 to its length so typing replaces it, and mSuffix keeps the suffix for
        // buttonOkClickHandler.
        if (mOperationType == RENAME_FILE) {
            String name = mFileNode.getmFileName();
            String filePrefixLength = UtilTools.getFilePrefixLength(name);
            mDialogEditText.setText(filePrefixLength);
            mDialogEditText.setSelection(0, filePrefixLength.length());
            mSuffix = UtilTools.getFileSuffix(name);
        }
    }


    private void initListener() {
        mBtnOkOrCancel.setBtnOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mBtnOkOrCancel.getBaseDialogCancelbtn()) {
            dismiss();
        } else if (v.getId() == mBtnOkOrCancel.getBaseDialogOKbtn()) {
            buttonOkClickHandler();
        }
    }

    private void buttonOkClickHandler() {
        // Trimming happens before the suffix is appended, so spaces around the typed prefix are
        // dropped and the suffix is left as it was.
        String inputText = mDialogEditText.getText().toString().trim();
        if (mOperationType == RENAME_FILE) {
            inputText += mSuffix;
        }
        LogWD.writeMsg(this,2,"是否包含特殊字符 inputText: "+inputText);
        // Returns true only when the name passes every check; false leaves the reason in mErrorMsg
        // for the toast.
        if (isNameContainSpecChar(inputText)) {
            LogWD.writeMsg(this,2,"是否已存在 inputText: "+inputText);
            isExist2InputText(inputText);
        } else {
            UtilTools.showToast(mContext,mErrorMsg);
        }
    }


    /**
     * 文件是否存在了
     * @param inputText 正确的文件夹名称
     */
    private void isExist2InputText(String inputText) {
        String path = mParentPath + File.separator + inputText;
        LogWD.writeMsg(this, 2, "新的文件是否已存在 path: " + path);
        // The device IP and port used by the WebDAV branch come from this bean.
        DeviceInfoBean bean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();

        // Only a non-null local node takes the file-system branch; a null node, as for folder
        // creation without setmFileNode, goes to the device branches.
        if (mFileNode != null && mFileNode.isLocal()) {
            isFileExist2Local(inputText, path);
        } else{
            // Device type 2 is checked with a blocking call; every other type falls back to the
            // asynchronous WebDAV query.
            if(FunctionSwitch.CURRENT_DEVICE_TYPE== 2){
                if(mOperationType==RENAME_FILE){
                    //如果是局域网盘，修改名字
                    LogWD.writeMsg(this,2,"转换前的path:"+path+"   原文件path:"+mFileNode.getmFileDevPath());
                    // Renaming needs mFileNode here. The check path is built from the node's
                    // device path, with its "/name" segment replaced by the new name.
                    String devPath = mFileNode.getmFileDevPath();
                    // Example: devPath "/a/b/old.txt" with name "old.txt" and input "new.txt"
                    // gives nameIndex 4, then "/a/b" + "/" + "new.txt" + substring(12) = "" yields
                    // "/a/b/new.txt". Text after the matched segment is kept.
                    int nameIndex = devPath.lastIndexOf("/"+mFileNode.getmFileName());
                    // If "/name" does not occur in devPath, the original device path is checked
                    // unchanged.
                    path = nameIndex < 0 ? devPath : devPath.substring(0, nameIndex) + File.separator + inputText
                            + devPath.substring(nameIndex + mFileNode.getmFileName().length() + 1);
                    LogWD.writeMsg(this,2,"转换后的path:"+path);
                }
                isFileExist2Storage(inputText,path);
            }else{
                // Stored because the WebDAV reply arrives in a callback that cannot see this local
                // variable.
                mInputText = inputText;
                isFileExist2WiFiDisk(path, bean);
            }
        }

    }


    /**
     * @Package: com.valsadex.uirelated.functionview.filemanager.fileshow.dialog
     *           CreatAndRenameFileDialog
     * @Description: 本地文件是否存在
     * @param inputText
     *            : void 传入进来的文件名
     */
    private void isFileExist2Local(String inputText, String path) {
        LogWD.writeMsg(this, 2, "ustorage是否已存在 path: " + path);
        File file = new File(path);
        // 判断文件是否存在
        boolean fileExistAtPath = file.exists();
        LogWD.writeMsg(this, 2, "ustorage是否已存在 fileExistAtPath: " + fileExistAtPath);
        if (fileExistAtPath) {
            // A clash goes through mUIHandler, which sets the error text and toasts it; the dialog
            // stays open for another try.
            mUIHandler.sendEmptyMessage(FILE_EXIST);
        } else {
            // Message.obtain returns a pooled message with what 0, which stays 0 if mOperationType
            // holds neither known value.
            Message message = Message.obtain();
            message.obj = inputText;
            if (mOperationType == CREAT_FOLDER) {
                message.what = BUTTON_CLICK_CREAT_FOLDER;
            } else if (mOperationType == RENAME_FILE) {
                message.what = BUTTON_CLICK_RENAME_FILE;
            }
            mHandler.sendMessage(message);
            // Dismissed after the message is queued; the caller's handler processes it later on
            // its own looper.
            dismiss();
        }
    }


    /**
     * @Package: com.valsadex.uirelated.functionview.filemanager.fileshow.dialog
     *           CreatAndRenameFileDialog
     * @Description: wifi 情况下文件是否存在
     * @param path
     *            : void 路径
     */
    private void isFileExist2WiFiDisk(String path, DeviceInfoBean bean) {

        String filePath = UtilTools.getURLCodeInfoFromUTF8(path);
        LogWD.writeMsg(this, 2, "wifi 是否已存在 path: " + filePath);
        PropFindFile propfindFile = new PropFindFile(filePath, bean.getmDeviceIP(), bean.getmDevicePort());
        // WebDAV Depth 0 asks about the resource itself and not its children, which is enough for
        // an existence test.
        propfindFile.setDepth(0);
        // This dialog is passed as the IRecallHandle, so the outcome arrives in
        // recallHandleSuccess or recallHandleError; the two numeric arguments are passed as they
        // stand.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(CreatAndRenameFileDialog.this,
                2101, 11, propfindFile);
    }


    /**
     * @Package: com.valsadex.uirelated.functionview.filemanager.fileshow.dialog
     *           CreatAndRenameFileDialog
     * @Description: 局域网盘情况下文件是否存在
     * @param inputText
     *            : void 传入进来的文件名
     * @param path
     *            : void 路径
     */
    private void isFileExist2Storage(String inputText, String path) {

        LogWD.writeMsg(this, 2, "ustorage是否已存在 path: " + path);
        boolean fileExistAtPath = UStorageDeviceCommandAPI.getInstance().isFileExistAtPath(path);
        LogWD.writeMsg(this, 2, "ustorage是否已存在 fileExistAtPath: " + fileExistAtPath);
        // Same outcome handling as the local branch: a clash toasts, success sends the name and
        // dismisses.
        if (fileExistAtPath) {
            mUIHandler.sendEmptyMessage(FILE_EXIST);
        } else {
            Message message = Message.obtain();
            message.obj = inputText;
            if (mOperationType == CREAT_FOLDER) {
                message.what = BUTTON_CLICK_CREAT_FOLDER;
            } else if (mOperationType == RENAME_FILE) {
                message.what = BUTTON_CLICK_RENAME_FILE;
            }
            mHandler.sendMessage(message);
            dismiss();
        }
    }


    /**
     * @Package: com.valsadex.uirelated.functionview.filemanager.fileshow.dialog
     *           CreatAndRenameFileDialog
     * @Description: 一些特殊字符是否存在
     * @param inputText
     * @return: boolean
     */
    private boolean isNameContainSpecChar(String inputText) {
        // Checks run in order and the first failure decides mErrorMsg; for example "a:b" passes
        // the empty, leading-dot and emoji checks and fails on ':'.
        if (TextUtils.isEmpty(inputText)) {
            mErrorMsg = Strings.getString(R.string.File_Operate_FileName_Not_Empty, mContext);
            return false;
        }
        // Rejects names such as ".hidden" with a format error rather than the character-limit
        // message.
        if (inputText.startsWith(".")) {
            mErrorMsg = Strings.getString(R.string.File_Operate_FileName_Format_Error,mContext);
            return false;
        }
        if (UtilTools.containsEmoji(inputText)) {
            mErrorMsg = Strings.getString(R.string.File_Operate_Limit_length,mContext)+" \\ / : * ? \"< > |";
            return false;
        }

        // A reserved character and a UtilTools.getWordCount result above 200 both produce the same
        // message that initData shows under the edit box.
        if ((inputText.contains("\\")
                || inputText.contains("/")
                || inputText.contains(":")
                || inputText.contains("*")
                || inputText.contains("\"")
                || inputText.contains("<")
                || inputText.contains(">")
                || inputText.contains("|")
                || inputText.contains("?")) ||
                UtilTools.getWordCount(inputText)>200) {
            mErrorMsg = Strings.getString(R.string.File_Operate_Limit_length,mContext)+" \\ / : * ? \"< > |";
            return false;
        }
        // Cleared so that a reason from an earlier failed attempt is not kept after a success.
        mErrorMsg = "";
        return true;
    }



    /*********************************
     * webdav dir获取目录文件接口的回调
     ******************************************************/
    @Override
    public void recallHandleSuccess(TaskSend arg0, TaskReceive arg1) {
        // Any successful PROPFIND reply is taken to mean the target already exists.
        LogWD.writeMsg(this, 2, "wifi是否已存在 : 存在");
        mUIHandler.sendEmptyMessage(FILE_EXIST);
    }

    /**
     * Any error reply is taken to mean the target is absent, so the name is sent to mHandler and
     * the dialog closes.
     */
    @Override
    public void recallHandleError(TaskSend arg0, TaskReceive arg1) {
        //如果是不存在的
        LogWD.writeMsg(this, 2, "wifi是否已存在 : 不存在");

        Message message = Message.obtain();
        message.obj = mInputText;
        if (mOperationType == CREAT_FOLDER) {
            message.what = BUTTON_CLICK_CREAT_FOLDER;
        } else if (mOperationType == RENAME_FILE) {
            message.what = BUTTON_CLICK_RENAME_FILE;
        }
        mHandler.sendMessage(message);
        // Dismiss is posted through mUIHandler, so it runs on the looper mUIHandler is bound to,
        // whatever thread this callback runs on.
        mUIHandler.sendEmptyMessage(DIALOG_DISMISS);
    }

    /**
     * Exception and progress callbacks do nothing, so the WebDAV flow finishes only through
     * success or error.
     */
    @Override
    public void recallHandleException(TaskSend send, TaskReceive receive) {

    }

    @Override
    public void recallHandleProcess(TaskSend send, TaskReceive receive) {

    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the dialog; the callbacks use it to reach the UI on that thread.
     */
    private Handler mUIHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){
                case FILE_EXIST:
                    mErrorMsg = Strings.getString(R.string.KHTransfer_Error_ExistHandle,mContext);
                    UtilTools.showToast(mContext,mErrorMsg);
                    break;
                case DIALOG_DISMISS:
                    dismiss();
                    break;
            }
        }
    };

    public int getmOperationType() {
        return mOperationType;
    }

    /**
     * Must be set before the dialog is shown; initData and the OK path read it.
     */
    public void setmOperationType(int mOperationType) {
        this.mOperationType = mOperationType;
    }

    public FileNode getmFileNode() {
        return mFileNode;
    }

    /**
     * Required before a rename is shown; a local node also routes the existence check to the file
     * system.
     */
    public void setmFileNode(FileNode mFileNode) {
        this.mFileNode = mFileNode;
    }
}
