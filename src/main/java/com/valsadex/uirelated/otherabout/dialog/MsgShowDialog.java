/*
 * Shows a message box whose buttons behave according to a show type set before the dialog is
 * shown. Callers set the text with setMsgShow, the type with setShowType and the Handler with
 * setHandler. onCreate reads the text and the type once, so later changes reach the views only
 * through setTV or setBtnCancel. Cancel is hidden except for SHOWTYPLE_DOWN, and OK is hidden for
 * SHOWTYPLE_DISK. OK dismisses for the wifi, down, memory and msg types, while Cancel acts only
 * for down. Down posts DU_MSG_OVERRIDE on OK or DU_MSG_NOOVERRIDE on cancel, and memory posts
 * DU_MSG_NOOVERRIDE on OK.
 */
package com.valsadex.uirelated.otherabout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;

public class MsgShowDialog extends Dialog{
	
	private Button btnok;		// 对话框确认按钮
	private Button btncancel;	// 对话框取消按钮
	private TextView tvMsgShow;	// 要显示的信息区域
	private String msgShow = "";	// 要显示的信息
	
	/**
	 * Defaults to SHOWTYPLE_WIFI, so a dialog shown without setShowType has only OK, which just
	 * dismisses.
	 */
	private int mShowType = 101;
	
	Context context ;
	
	private Handler mHandler;
	
	public static final int SHOWTYPLE_WIFI = 101;
	
	public static final int SHOWTYPLE_DOWN = 102;
	
	public static final int SHOWTYPLE_MEMORY = 103;
	
	public static final int SHOWTYPLE_MSG = 104;
	
	public static final int SHOWTYPLE_DISK = 105;
	
	/**
	 * Codes posted to the Handler. Only the down and memory types send them, so setHandler must be
	 * called before showing those types.
	 */
	public static final int DU_MSG_NOOVERRIDE = 1010;
	
	public static final int DU_MSG_OVERRIDE = 1011;
	public MsgShowDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
        
    public MsgShowDialog(Context context) {
    	super(context);
    	this.context = context;
    }
    
    public void dialogDismiss(){
    	this.dismiss();
    }
    /**
     * setTV and setBtnCancel write to views created in onCreate, so call them only after the
     * dialog has been shown.
     */
    public void setTV(){
    	this.tvMsgShow.setText(msgShow);
    }
    
    public void setBtnCancel(int isVisibility){
    	this.btncancel.setVisibility(isVisibility);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.msg_show_dialog);
		btnok = (Button)this.findViewById(R.id.msl_layout_btn_ok);
		btncancel = (Button)this.findViewById(R.id.msl_layout_btn_cancel);
		tvMsgShow = (TextView)this.findViewById(R.id.msl_layout_tv_show);
		btnok.setOnClickListener(on_Click);
		btncancel.setOnClickListener(on_Click);
		tvMsgShow.setText(msgShow);
		
		// Cancel is hidden first and shown again only in the down case, so every other type starts
		// with OK alone.
		btncancel.setVisibility(View.GONE);
		switch (mShowType) {
		case SHOWTYPLE_WIFI:
			
			break;
		case SHOWTYPLE_DOWN:
			btncancel.setVisibility(View.VISIBLE);
			break;
		case SHOWTYPLE_MEMORY:
			
			break;
		case SHOWTYPLE_MSG:
	
			break;
		// With both buttons hidden, a disk-type dialog has no visible button and closes only
		// through dialogDismiss or the default back-key cancel.
		case SHOWTYPLE_DISK:
			btnok.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		setBtnValue();
	}
    /***
     * 根据手机系统语言设置 控件值
     */
    public void setBtnValue(){
		btnok.setText(Strings.getString(R.string.App_Button_OK, context));
		btncancel.setText(Strings.getString(R.string.App_Button_Cancel, context));
	}
	
	public String getMsgShow() {
		return msgShow;
	}

	public void setMsgShow(String msgShow) {
		this.msgShow = msgShow;
	}

	public int getShowType() {
		return mShowType;
	}

	public void setShowType(int showType) {
		this.mShowType = showType;
	}

	/**
	 * 按钮监听类
	 */
	View.OnClickListener on_Click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.msl_layout_btn_cancel){
				cancelTypeHandle();
			}else if (v.getId() == R.id.msl_layout_btn_ok) {
				okTypeHandle();
			}
		}

	};
    
	/**
	 * 取消按钮监听
	 */
	private void cancelTypeHandle(){
		// The switch mirrors the visibility set in onCreate: only the down type has a visible
		// cancel, and only that case acts.
		switch (mShowType) {
		case SHOWTYPLE_WIFI:

			break;
		case SHOWTYPLE_DOWN:
			
			dialogDismiss();
			mHandler.sendEmptyMessage(DU_MSG_NOOVERRIDE);
			break;
		case SHOWTYPLE_MEMORY:
	
			break;
		case SHOWTYPLE_MSG:
		
			break;
		case SHOWTYPLE_DISK:
			
			break;
		default:
			
			break;
		}
	}
	
	/**
	 * 确认按钮监听
	 */
	private void okTypeHandle(){
		// Each acting case dismisses before posting, so the Handler runs after the dialog has
		// started closing.
		switch (mShowType) {
		case SHOWTYPLE_WIFI:
			dialogDismiss();
			break;
		case SHOWTYPLE_DOWN:
			
			dialogDismiss();
			mHandler.sendEmptyMessage(DU_MSG_OVERRIDE);
			break;
		case SHOWTYPLE_MEMORY:
			dialogDismiss();
			mHandler.sendEmptyMessage(DU_MSG_NOOVERRIDE);
			break;
		case SHOWTYPLE_MSG:

			dialogDismiss();
			break;
		case SHOWTYPLE_DISK:
			
			break;
		default:
			
			break;
		}
	}
	public Handler getHandler() {
		return mHandler;
	}

	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}
}
