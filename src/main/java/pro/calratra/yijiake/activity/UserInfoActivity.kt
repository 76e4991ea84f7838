/*
 * Lets the user edit their name, gender and avatar, saves them to the server, and updates the
 * locally stored user. initData builds the two-option gender picker and fills the form from
 * AppUser. Tapping the avatar opens an image picker once storage permission is held.
 * onActivityResult previews the chosen image and uploads it with postFile, which stores the
 * returned server address in mFileaddress. postUserInfo then sends the name, the gender code and
 * that address, and on success writes the same values into AppUser. The upload runs
 * asynchronously, so the address sent depends on whether it finished before the confirm tap.
 */
package pro.calratra.yijiake.activity

import android.Manifest
import android.content.Intent
import android.graphics.BitmapFactory
import android.text.Editable
import android.widget.ImageView
import android.widget.TextView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.wildma.pictureselector.PictureSelector

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.android.synthetic.main.activity_user_info.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.apache.commons.lang3.StringUtils

import pro.calratra.yijiake.BaseActivity
import pro.calratra.yijiake.R
import pro.calratra.yijiake.bean.Data
import pro.calratra.yijiake.bean.FileBean
import pro.calratra.yijiake.bean.Result
import pro.calratra.yijiake.config.AppUser
import pro.calratra.yijiake.utils.Utils

import pub.devrel.easypermissions.EasyPermissions

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserInfoActivity : BaseActivity() {

    val TAG = "UserInfoActivity"

    /**
     * Built in initPickView; until then the sex click's safe call does nothing.
     */
    private var pvOptions: OptionsPickerView<String>? = null
    /**
     * Gender labels in picker order; the picker reports the chosen index into this list.
     */
    private val list = ArrayList<String>()
    /**
     * Maps each label to the gender code sent to the server: "男" to 0, "女" to 1.
     */
    private val listMap = HashMap<String, Int>()

    /**
     * Local path of the last picked image; mFileaddress holds the server address from the upload,
     * or the stored avatar when nothing was uploaded.
     */
    var mFilePath=""
    var mFileaddress=""

    override fun initLayout(): Int {
        return R.layout.activity_user_info
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.iv_edit).setOnClickListener {
        }
        findViewById<TextView>(R.id.tv_sex).setOnClickListener {

            pvOptions?.show()
        }
        // Request code 1 is the code onActivityResult checks before previewing and uploading the
        // avatar.
        findViewById<CircleImageView>(R.id.civ_user).setOnClickListener {

            //更换头像
            selectPicture(1)
        }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            postUserInfo()
        }
    }

    override fun initData() {
        initPickView()
        initUserInfo()
    }


    /**
     * 加载性别
     */
    fun initPickView() {
        // Both structures are filled in the same order, so index 0 and code 0 refer to the same
        // label, matching how initUserInfo turns gender 0 into "男".
        list.add("男")
        list.add("女")
        listMap.put("男", 0)
        listMap.put("女", 1)
        //选项选择器
        pvOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
            //返回的分别是三个级别的选中位置
            // options1 is the position in list, so tx is always one of the keys of
            // listMap.
            val tx = list[options1]
            tv_sex.text = tx

        })
                .build()
        //一级选择器
        pvOptions?.setNPicker(list, null, null)
        
        // Preselects index 0 on the wheel only; tv_sex keeps whatever initUserInfo set.
        pvOptions?.setSelectOptions(0)
    }


    /**
     * 修改头像 跳转
     */
     fun selectPicture(requestCode :Int) {
        // Without permission, only the request is made and no picker opens, so the user must tap
        // the avatar again after granting.
        if (EasyPermissions.hasPermissions(this@UserInfoActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PictureSelector
                    .create(this@UserInfoActivity, requestCode)
                    .selectPicture(true, 200, 200, 1, 1)

        } else {
            EasyPermissions.requestPermissions(this, "请允许开相机权限！", 1, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }


    /**
     * 修改用户信息
     */
    fun postUserInfo(){

        // An empty name stops here, before any request is sent.
        if (StringUtils.isEmpty(et_name.text.toString())){
            ToastUtils.showShort("名字不能为空！")
            return
        }
        // If no new avatar was uploaded, the stored avatar address is reused so it is sent
        // unchanged; if that is null too, the empty string stays.
        if (StringUtils.isEmpty(mFileaddress)){
            if(AppUser.getUserInfo()?.headPortrait!=null){
               mFileaddress = AppUser.getUserInfo()?.headPortrait!!
            }
        }


        val map = HashMap<String,String>()
        // tv_sex must hold one of listMap's keys; for example "女" gives 1, which is sent as "1".
        val gender = listMap.get(tv_sex.text.toString())!!.toInt()
        val name = et_name.text.toString()
        map["gender"] = "" + gender
        map["headPortrait"] = mFileaddress
        map["userName"] = name

        LogUtils.i(TAG, "postUserInfo map:" + map.toString())
        showLoading()
        // The loading indicator is hidden in both callbacks, so it clears whether the call fails
        // or returns.
        mRetrofitUtils.request(this@UserInfoActivity).modifyUserinfo(map).enqueue(object :
                Callback<Result<Data>> {
            override fun onFailure(call: Call<Result<Data>>, t: Throwable) {
                hideLoading()
                LogUtils.e(TAG, "postUserInfo onFailure:" + t.toString())
            }

            override fun onResponse(call: Call<Result<Data>>, response: Response<Result<Data>>) {
                hideLoading()
                LogUtils.i(TAG, "postUserInfo onResponse" + Gson().toJson(response.body()))
                val result = response.body()
                // Success needs both a body and code 0; the same gender, avatar and name that were
                // sent are then written into AppUser so the local copy matches the server.
                if (result != null && result.code==0) {
                    // 成功

                    ToastUtils.showShort("修改信息成功！")
                    val userInfo = AppUser.getUserInfo()
                    userInfo?.gender = gender
                    userInfo?.headPortrait = mFileaddress
                    userInfo?.userName = name
                    AppUser.putUserInfo(userInfo)
                    finish()
                } else {
                    // Any other response shows the message carried in the body.
                    ToastUtils.showShort(response.body()?.message)
                }
            }

        })

    }

    /**
     * Sends the image as a multipart part named "file" with a random .png name; a response with
     * code 0 carries the server address of the upload in data.
     */
    fun postFile(requestCode :Int,picturePath :String) {

        val file = FileUtils.getFileByPath(picturePath)
        //表单字段
        val fileRQ = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        // MultipartBody.Part  和后端约定好Key，这里的partName是用file
        val filePart = MultipartBody.Part.createFormData("file", "${Utils.getRandom()}.png", fileRQ)

        LogUtils.i(TAG, "postFile filePart:" + filePart.headers())
        mRetrofitUtils.request(this@UserInfoActivity).postFile(filePart).enqueue(object : Callback<FileBean> {
            override fun onResponse(call: Call<FileBean>, response: Response<FileBean>) {
                LogUtils.i(TAG, "postFile onResponse" + response.toString())
                LogUtils.i(TAG, "postFile onResponse" + Gson().toJson(response.body()))

                val fileBean = response.body()
                // Only a successful upload changes mFileaddress; on failure the earlier value
                // stays, and postUserInfo falls back to the stored avatar.
                if (fileBean != null && fileBean.code==0) {
                    // 成功
                    mFileaddress = fileBean.data
                } else {
                    ToastUtils.showShort("响应失败")
                }
            }

            override fun onFailure(call: Call<FileBean>, t: Throwable) {
                ToastUtils.showShort("连接服务器失败")
                LogUtils.e(TAG, "postFile onFailure:" + t.toString())

            }
        })
    }

    /**
     * Any result that carries data sets mFilePath, but only request code 1 with a non-empty path
     * goes on to preview and upload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            val picturePath = data.getStringExtra("image_Path")
            mFilePath = picturePath.toString()     //获取图片路径，可以用来实现上传
            LogUtils.i(TAG, "onActivityResult picturePath:" + mFilePath)
            if (requestCode == 1 && !StringUtils.isEmpty(mFilePath)){ //去更改头像
                // The preview is drawn from the local file straight away, before the upload
                // finishes.
                val bitmap = BitmapFactory.decodeFile(picturePath)
                civ_user.setImageBitmap(bitmap)

                //上传头像到服务器
                postFile(requestCode,mFilePath)

            }
        }
    }

    fun initUserInfo(){
        val userInfo = AppUser.getUserInfo()
        LogUtils.i(TAG,"userInfo :"+userInfo)
        if (userInfo!= null){

            // If the stored address fails to load, Glide shows ic_app instead.
            Glide.with(this)
                    .load(userInfo.headPortrait)
                    .error(R.drawable.ic_app)
                    .into(civ_user)
            et_name.setText(Editable.Factory.getInstance().newEditable(userInfo.userName))

            // Gender 0 shows "男"; any other value, including null, shows "女", matching the codes
            // in listMap.
            val gender = userInfo.gender
            if (gender != null && gender ==0){
                tv_sex.text="男"
            }else{
                tv_sex.text="女"
            }
        }
    }


}
