/*
 * Lets a driver enter a driver licence number and a vehicle licence number, attach one photo for
 * each (from the camera or the gallery), and post them with profile fields as a multipart request.
 * On create it reads nickname and uid from intent extras, falling back to shared data, then
 * fetches any existing record by uid to fill the form and images, and sets the button's label and
 * visibility. The two photo paths live in imagename and imagename2: openCamera sets them before
 * capture, onActivityResult keeps or restores them, and checkUserInfo falls back to each image
 * view's tag before setCarUserInfo turns them into files. After a successful upload, the button's
 * label decides whether the user goes to MainActivity or LoginActivity.
 */
package com.dalvirex.xydlogistics.mycenter.myinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalvirex.xydlogistics.MainActivity;
import com.dalvirex.xydlogistics.R;
import com.dalvirex.xydlogistics.base.BaseActivity;
import com.dalvirex.xydlogistics.base.BaseRequestCallBack;
import com.dalvirex.xydlogistics.base.BaseRequestParams;
import com.dalvirex.xydlogistics.base.BaseRequestParamsWithFile;
import com.dalvirex.xydlogistics.bean.BaseBean;
import com.dalvirex.xydlogistics.bean.MyCenterShowCarUserResultBean;
import com.dalvirex.xydlogistics.login.LoginActivity;
import com.dalvirex.xydlogistics.utils.CustomBitmapLoadCallBack;
import com.dalvirex.xydlogistics.utils.ImageRotateCompressTools;
import com.dalvirex.xydlogistics.utils.LLog;
import com.dalvirex.xydlogistics.utils.SdcardManager;
import com.dalvirex.xydlogistics.utils.SharedDataUtil;
import com.dalvirex.xydlogistics.utils.ToastUtils;
import com.dalvirex.xydlogistics.utils.Tools;
import com.dalvirex.xydlogistics.utils.Urls;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class UploadCarUserInfoActivity extends BaseActivity implements View.OnClickListener{

	@ViewInject(R.id.regest_mycenter_username)
	private EditText regest_mycenter_username;
	@ViewInject(R.id.regest_mycenter_license)
	private EditText regest_mycenter_license;
	@ViewInject(R.id.regest_mycenter_vehiclenum)
	private EditText regest_mycenter_vehiclenum;
	
	@ViewInject(R.id.mycenter_drivercard_image)
	private ImageView mycenter_drivercard_image;
	@ViewInject(R.id.mycenter_drivercard_camera)
	private ImageView mycenter_drivercard_camera;
	
	@ViewInject(R.id.mycenter_drivercard_image2)
	private ImageView mycenter_drivercard_image2;
	@ViewInject(R.id.mycenter_drivercard_camera2)
	private ImageView mycenter_drivercard_camera2;
	
	@ViewInject(R.id.mycenter_uploadimage)
	private Button mycenter_uploadimage;
	
	
	private BitmapUtils bitmapUtils;
	
	/**
	 * Request codes for a camera capture of the first and second photo. They also serve as the
	 * type passed to AlertItemClick and openCamera, which says which photo slot is being filled.
	 */
	private final static int FORM_CAMERA1 = 1;
	private final static int FORM_CAMERA2 = 2;
	
	/**
	 * Request codes for a gallery pick. AlertItemClick maps camera type 1 to 3 and type 2 to 4, so
	 * onActivityResult knows both the source and the slot.
	 */
	private final static int FORM_CAMERA_SHEAR1 = 3;
	private final static int FORM_CAMERA_SHEAR2 = 4;
	
	private File CAMERAD_IMAGE_DIR = null;
	// 照片路径
	private String imagename = "";
	/**
	 * Path of the second photo. An empty value means none is chosen, and checkUserInfo then
	 * refuses to upload.
	 */
	private String imagename2 = "";
	// 拍照前的照片路径，取消拍照时恢复
	private String previousImagename = "";
	
	/**
	 * Starts as an empty instance. It is replaced only when getUserInfo answers with errorCode
	 * "ok", and initView runs only if the result is non-null.
	 */
	private MyCenterShowCarUserResultBean.MyCenterShowCarUserBean carUserInfo = new MyCenterShowCarUserResultBean.MyCenterShowCarUserBean();
	private String nickname = "";
	private String uid;
	private String shenhe;
	private String mobile;
	/**
	 * A non-empty password makes setCarUserInfo send "insert" instead of "updateUserInfo". With no
	 * stored uid, it also decides whether the button is shown at all.
	 */
	private String password;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycenter_uploadcaruserinfo_activity);
		setTitleWithBack("个人资料");
		
		// RGB_565 stores 2 bytes per pixel instead of 4, halving the memory of the licence
		// previews. The loading image is also used when a load fails.
		bitmapUtils = new BitmapUtils(getDefineContext());
		bitmapUtils.configDefaultLoadingImage(R.drawable.ico_loading);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.ico_loading);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		
		
		// The folder must exist before openCamera asks the camera app to write a file into it.
		CAMERAD_IMAGE_DIR = new File(SdcardManager.CameraDCIM);
		if (!CAMERAD_IMAGE_DIR.exists()) {
			CAMERAD_IMAGE_DIR.mkdirs();
		}
		
		// Intent extras win over shared data for nickname and uid; a missing or empty extra falls
		// back to the stored value. shenhe, mobile and password have no fallback and stay null
		// without extras.
		if(getIntent().getExtras() != null) {
			nickname = getIntent().getExtras().getString("nickname");
			if(nickname == null || "".equals(nickname)) {
				nickname = SharedDataUtil.getSharedStringData(this, "nickname");
			}
			uid = getIntent().getExtras().getString("uid");
			if(uid == null || "".equals(uid)) {
				uid = SharedDataUtil.getSharedStringData(this, "uid");
			}
			shenhe = getIntent().getExtras().getString("shenhe");
			mobile = getIntent().getExtras().getString("mobile");
			password = getIntent().getExtras().getString("password");
		}
		// Shows the nickname at once; initView may overwrite it when the fetched record arrives.
		regest_mycenter_username.setText(nickname);
		findCarUserById();
		
		mycenter_drivercard_camera.setOnClickListener(this);
		mycenter_drivercard_camera2.setOnClickListener(this);
		mycenter_uploadimage.setOnClickListener(this);
		// With no stored uid, the label is "上传" and the button shows only when a password was
		// passed in; with a stored uid, the label is "修改". A shenhe of "2" then forces "修改" and
		// visibility. Example: stored uid empty, password empty, shenhe "2" gives a visible "修改"
		// button.
		String tempId = SharedDataUtil.getSharedStringData(this,
				"uid");
		if("".equals(tempId)) {
			mycenter_uploadimage.setText("上传");
			if(password == null || "".equals(password)) {
				mycenter_uploadimage.setVisibility(View.GONE);
			} else {
				mycenter_uploadimage.setVisibility(View.VISIBLE);
			}
		} else {
			mycenter_uploadimage.setText("修改");
		}
		if("2".equals(shenhe)) {
			mycenter_uploadimage.setText("修改");
			mycenter_uploadimage.setVisibility(View.VISIBLE);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		// Each camera icon opens a two-item chooser, index 0 camera and index 1 gallery. The
		// AlertItemClick it creates carries which photo slot is meant.
		switch (v.getId()) {
		case R.id.mycenter_drivercard_camera:
			 new AlertDialog.Builder(this)
             .setTitle("请选择")
             .setItems(new String[]{"拍照","相册"}, new AlertItemClick(FORM_CAMERA1)).show();
			break;
		case R.id.mycenter_drivercard_camera2:
			 new AlertDialog.Builder(this)
             .setTitle("请选择")
             .setItems(new String[]{"拍照","相册"}, new AlertItemClick(FORM_CAMERA2)).show();
			break;
		case R.id.mycenter_uploadimage:
			// The "修改" label means an edit, which must be confirmed because it re-enters review.
			// Only the "确定" choice goes on to checkUserInfo. Other labels upload straight away.
			if(mycenter_uploadimage.getText().toString().equals("修改")) {
				new AlertDialog.Builder(this)
	            .setTitle("提示").setMessage("修改资料后将重新进入审核流程，确定修改?")
	            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
						checkUserInfo();
					}
				})
				.setPositiveButton("取消",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				}).show();
			} else {
				checkUserInfo();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks fields in a fixed order: licence number, vehicle number, first photo, second photo.
	 * Only the first missing item is reported and nothing is sent. The nickname field is not
	 * checked.
	 */
	private void checkUserInfo() {
		if ("".equals(regest_mycenter_license.getText().toString())) {
			ToastUtils.showToastInThread(this, "请输入驾驶证号");
		}  else if ("".equals(regest_mycenter_vehiclenum.getText().toString())) {
			ToastUtils.showToastInThread(this, "请输入行驶证号");
		} else {	
			// When no new photo was picked, the path comes from the image view's tag, if one is
			// set. A new photo, which makes imagename non-empty, always takes priority over the
			// tag.
			if(mycenter_drivercard_image.getTag() != null && (imagename == null || "".equals(imagename))) {
				imagename = (String)mycenter_drivercard_image.getTag();
			}
			if(mycenter_drivercard_image2.getTag() != null && (imagename2 == null || "".equals(imagename2))) {
				imagename2 = (String)mycenter_drivercard_image2.getTag();
			}
			
			if("".equals(imagename)) {
				ToastUtils.showToastInThread(this, "请拍摄您的驾驶证照片");
			} else if("".equals(imagename2)) {
				ToastUtils.showToastInThread(this, "请拍摄您的行驶证照片");
			} else {
				setCarUserInfo();
			}
		}
	}
	
	/**
	 * Each capture gets a new timestamped file in the camera folder, and its path is stored before
	 * the camera starts, because the result intent does not return it; the path it replaces comes
	 * back when no photo is taken.
	 */
	public void openCamera(int type) {

		switch (type) {
		case FORM_CAMERA1:
			previousImagename = imagename;
			// 拍照
			imagename = System.currentTimeMillis() + ".jpg";
			imagename = SdcardManager.CameraDCIM + "/" + imagename;
			File file = new File(imagename);
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE",
					null);
			// EXTRA_OUTPUT makes the camera write the full image to this file. onActivityResult
			// then reads the path from the field and checks that the file exists, rather than
			// reading the returned intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(intent, FORM_CAMERA1);
			break;

		case FORM_CAMERA2:
			previousImagename = imagename2;
			// 拍照
			imagename2 = System.currentTimeMillis() + ".jpg";
			imagename2 = SdcardManager.CameraDCIM + "/" + imagename2;
			File file2 = new File(imagename2);
			Intent intent2 = new Intent("android.media.action.IMAGE_CAPTURE",
					null);
			intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file2));
			startActivityForResult(intent2, FORM_CAMERA2);
			break;
		}
	}

	/**
	 * 选择拍照或相册
	 * 
	 */
	class AlertItemClick implements DialogInterface.OnClickListener{

		/**
		 * The camera request code of the slot this chooser belongs to. It is passed through to
		 * openCamera or mapped to the matching gallery code.
		 */
		private int type = 0;
		public AlertItemClick(int type) {
			this.type = type;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				openCamera(type);
				break;
			case 1:
				Intent intent = new Intent();  
                /* 开启Pictures画面Type设定为image */  
                intent.setType("image/*");  
                /* 使用Intent.ACTION_GET_CONTENT这个Action */  
                intent.setAction(Intent.ACTION_GET_CONTENT);   
                /* 取得相片后返回本画面 */  
                switch (type) {
					case FORM_CAMERA1:
	                	startActivityForResult(intent, FORM_CAMERA_SHEAR1);
						break;
						
					case FORM_CAMERA2:
	                	startActivityForResult(intent, FORM_CAMERA_SHEAR2);
						break;
				}
				break;
			}
		}
	}
	
	private void setCarUserInfo() {
		// A non-empty password marks a new registration: "insert" is sent with the password.
		// Otherwise it is "updateUserInfo" with the uid.
		BaseRequestParamsWithFile param = new BaseRequestParamsWithFile();
		if(password != null && !"".equals(password)) {
			param.addBodyParameter("command", "insert");
		} else {
			param.addBodyParameter("command", "updateUserInfo");
			param.addBodyParameter("uid", uid);
		}
		
		param.addBodyParameter("nickname", regest_mycenter_username.getText().toString());
		if(password != null && !"".equals(password)) {
			param.addBodyParameter("password", password == null ? "" : password);
		}
		// mobile is sent only when known, either from the intent or from the fetched record's
		// username set in initView.
		if(mobile != null && !"".equals(mobile)) {
			param.addBodyParameter("mobile", mobile);
		}
		param.addBodyParameter("usertype", "2");
		param.addBodyParameter("driver_num", regest_mycenter_license.getText().toString());
		param.addBodyParameter("xingshi_num", regest_mycenter_vehiclenum.getText().toString());
		// Both photos are sent as files under driver_img and driver_img1, read from whichever
		// paths checkUserInfo confirmed.
		File jiashizheng = new File(imagename);
		File xingshizheng = new File(imagename2);
		param.addBodyParameter("driver_img", jiashizheng);
		param.addBodyParameter("driver_img1", xingshizheng);
		
		/** 创建请求类 **/
		HttpUtils http = new HttpUtils();
		// 2000 ms timeout for this request.
		http.configTimeout(2000);
		String url = Urls.SERVER_URL + "/user_add";
		http.send(HttpRequest.HttpMethod.POST, url, param,
				new BaseRequestCallBack<String>(this) {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							BaseBean baseBean = Tools.getInstance().getGson()
									.fromJson(responseInfo.result, BaseBean.class);
							// On "ok", the button label chooses the next screen: "修改" returns to
							// MainActivity with tag 1, and anything else shows a wait-for-review
							// toast and opens LoginActivity. Both clear the back stack. Any other
							// code shows the server's message, and parse errors are only logged.
							if ("ok".equals(baseBean.getErrorCode())) {
								if(mycenter_uploadimage.getText().toString().equals("修改")) {
									Intent toMainActivity = new Intent(UploadCarUserInfoActivity.this,
											MainActivity.class);
									toMainActivity.putExtra("tag", 1);
									baseStartActivityWithClearStack(toMainActivity);
								} else {
									ToastUtils.showToastInThread(UploadCarUserInfoActivity.this, "操作已成功,请等待审核");
									Intent toLoginActivity = new Intent(UploadCarUserInfoActivity.this,
											LoginActivity.class);
									baseStartActivityWithClearStack(toLoginActivity);
								}
							} else {
								ToastUtils.showToastInThread(UploadCarUserInfoActivity.this,
										baseBean.getMsg());
							}
						} catch (Exception e) {
							LLog.e(UploadCarUserInfoActivity.this, e);
						}
					}
				});
	}
	
	private void findCarUserById() {
		// Nothing is fetched when uid is empty, so the form keeps only the nickname from onCreate.
		if(!"".equals(uid)) {
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("uid", uid);
			
			/** 创建请求类 **/
			HttpUtils http = new HttpUtils();
			http.configTimeout(2000);
			http.send(HttpRequest.HttpMethod.POST, Urls.SERVER_URL
					+ "/getUserInfo", new BaseRequestParams(this,
					paramsMap), new BaseRequestCallBack<String>(this) {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);
					try {
						MyCenterShowCarUserResultBean baseBean = Tools
								.getInstance().getGson()
								.fromJson(responseInfo.result, MyCenterShowCarUserResultBean.class);
						if ("ok".equals(baseBean.getErrorCode())) {
							carUserInfo = baseBean.getResult();
							if(carUserInfo != null) {
								initView();
							}
						} else {
							ToastUtils.showToastInThread(
									UploadCarUserInfoActivity.this, baseBean.getMsg());
						}
					} catch (Exception e) {
						LLog.e(getDefineContext(), e);
					}
				}
			});
		}
	}
	
	private void initView() {
		// Copying the record's username into mobile means a later update sends it as the mobile
		// parameter.
		mobile = carUserInfo.getUsername();
		regest_mycenter_username.setText(carUserInfo.getNickname());
		regest_mycenter_license.setText(carUserInfo.getDriver_num());
		regest_mycenter_vehiclenum.setText(carUserInfo.getXingshi_num());
		
		// Each stored image is loaded from its URL only when the URL is not the empty string;
		// otherwise the image view is left as it is.
		if(!"".equals(carUserInfo.getDriver_img())) {
			bitmapUtils.display(mycenter_drivercard_image,
					carUserInfo.getDriver_img(),
					new CustomBitmapLoadCallBack(mycenter_drivercard_image));
		}
		if(!"".equals(carUserInfo.getXingshi_img())) {
			bitmapUtils.display(mycenter_drivercard_image2,
					carUserInfo.getXingshi_img(),
					new CustomBitmapLoadCallBack(mycenter_drivercard_image2));
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 判断返回类型
		switch (requestCode) {

		// A photo counts only when the result is RESULT_OK and the file exists. Otherwise the path
		// from before openCamera is restored, so a cancelled capture cannot leave a path to a
		// missing file that checkUserInfo would accept.
		case FORM_CAMERA1:
			if (resultCode == RESULT_OK) {

				// 拍摄的照片
				File file = new File(imagename);
				if (file.exists()) {
					// The target size comes from the camera icon and becomes 100 when the view is
					// not laid out yet (size 0). One is then subtracted, so a 0x0 view decodes at
					// 99x99.
					int imageWidth = mycenter_drivercard_camera.getWidth();
					int imageHeight = mycenter_drivercard_camera.getHeight();
					if (imageWidth == 0) {
						imageWidth = 100;
					}
					if (imageHeight == 0) {
						imageHeight = 100;
					}
					
					try {
						// Its return value is not used, and an IOException is only logged. The
						// preview is decoded from the same path afterwards either way.
						ImageRotateCompressTools.getSmallBitmap(imagename);
					} catch (IOException e) {
						LLog.e(getDefineContext(), e);
					}
					// 从存储卡中获取图片
					Bitmap bitmap = SdcardManager.getBitmapFormSdCard(imagename, imageWidth - 1,
							imageHeight - 1);
					mycenter_drivercard_image.setImageBitmap(bitmap);
					
				} else {
					// 重置该值
					imagename = previousImagename;
				}
			} else {
				imagename = previousImagename;
			}
			break;
		case FORM_CAMERA2:
			if (resultCode == RESULT_OK) {

				// 拍摄的照片
				File file = new File(imagename2);
				if (file.exists()) {
					// Same sizing as the first slot, taken from the second camera icon: 0 becomes
					// 100, then one is subtracted.
					int imageWidth = mycenter_drivercard_camera2.getWidth();
					int imageHeight = mycenter_drivercard_camera2.getHeight();
					if (imageWidth == 0) {
						imageWidth = 100;
					}
					if (imageHeight == 0) {
						imageHeight = 100;
					}
					
					try {
						ImageRotateCompressTools.getSmallBitmap(imagename2);
					} catch (IOException e) {
						LLog.e(getDefineContext(), e);
					}
					// 从存储卡中获取图片
					Bitmap bitmap = SdcardManager.getBitmapFormSdCard(imagename2, imageWidth - 1,
							imageHeight - 1);
					mycenter_drivercard_image2.setImageBitmap(bitmap);
				} else {
					// 重置该值
					imagename2 = previousImagename;
				}
			} else {
				imagename2 = previousImagename;
			}
			break;
		// A gallery pick resolves the returned Uri to a file path through SdcardManager.getPath
		// and previews it at a fixed 101x102. A cancelled pick leaves the path field untouched, so
		// there is nothing to restore.
		case FORM_CAMERA_SHEAR1:
			if (resultCode == RESULT_OK) {
				String filepath = SdcardManager.getPath(this, data.getData());
				imagename = filepath;
				
				try {
					ImageRotateCompressTools.getSmallBitmap(imagename);
				} catch (IOException e) {
					LLog.e(getDefineContext(), e);
				}
				// 从存储卡中获取图片
				Bitmap bitmap = SdcardManager.getBitmapFormSdCard(filepath, 101,
						102);
				mycenter_drivercard_image.setImageBitmap(bitmap);
			}
			break;
		case FORM_CAMERA_SHEAR2:
			// Same handling as the first gallery slot, but it fills imagename2 and the second
			// image view.
			if (resultCode == RESULT_OK) {
				String filepath = SdcardManager.getPath(this, data.getData());
				imagename2 = filepath;
				
				try {
					ImageRotateCompressTools.getSmallBitmap(imagename2);
				} catch (IOException e) {
					LLog.e(getDefineContext(), e);
				}
				// 从存储卡中获取图片
				Bitmap bitmap = SdcardManager.getBitmapFormSdCard(filepath, 101,
						102);
				mycenter_drivercard_image2.setImageBitmap(bitmap);
			}
			break;
		}
		// The superclass is called after every request code, including ones this method does not
		// handle.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
