/*
 * Collects a loan contact's name, gender, phone, ID number and a property-certificate photo, then
 * sends them to the server. initData wires the gender picker, the photo tap and the submit button.
 * A picked photo comes back through onActivityResult, is shown as a preview, and is uploaded by
 * postFile. The URL the server returns is kept in mPropertyImageAdress, and submit sends the form
 * only once that URL is set, so the upload must succeed first. mSex holds the picker's row index
 * and is shared by the picker and the request.
 */
package pro.calratra.yijiake.activity

import android.Manifest
import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.wildma.pictureselector.PictureSelector

import java.util.ArrayList
import java.util.HashMap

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

/**
 * 申请贷款的联系人信息录入界面
 */
class MyApproveActivity : BaseActivity() {

    var mSex = 0//0为男1为女
    /**
     * Built by initPickView. The sex tap reaches it through a safe call, so it does nothing while
     * this is null.
     */
    private var pvOptions: OptionsPickerView<String>? = null
    /**
     * Picker rows, whose positions become the values stored in mSex, so 男 stays at 0 and 女 at 1.
     */
    private val list = ArrayList<String>()

    var mAddress = ""//房产证图片本地路径
    var mPropertyImageAdress = ""//房产证url
    val TAG = "MyApproveActivity"

    override fun initLayout(): Int {
        return R.layout.activity_my_approve
    }

    override fun initView() {

        val tv_title = findViewById<TextView>(R.id.tv_title)
        tv_title.text = "审核认证"

        val iv_collect = findViewById<ImageView>(R.id.iv_collect)
        iv_collect.visibility = View.GONE

        val iv_share = findViewById<ImageView>(R.id.iv_share)
        iv_share.visibility = View.GONE

        val iv_back = findViewById<ImageView>(R.id.iv_back)
        iv_back.setOnClickListener {
            finish()
        }

    }

    override fun initData() {
        initPickView()

        val tv_sex = findViewById<TextView>(R.id.tv_sex)
        tv_sex.setOnClickListener {
            pvOptions?.show()
        }

        val iv_property = findViewById<ImageView>(R.id.iv_property)
        iv_property.setOnClickListener {
            selectPicture(1)
        }

        val btn_submit = findViewById<Button>(R.id.btn_submit)
        btn_submit.setOnClickListener {
            submit()
        }

    }

    /**
     * Appends both rows on every call. initData calls it once, which leaves the list with exactly
     * two entries.
     */
    fun initPickView() {
        list.add("男")
        list.add("女")

        // On confirm, the chosen row's text replaces the placeholder on tv_sex, which submit
        // checks, and its index goes to mSex. For example, picking 女 sets mSex to 1.
        pvOptions = OptionsPickerBuilder(this, object : OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                val tv_sex = findViewById<TextView>(R.id.tv_sex)
                tv_sex.text = list[options1]
                mSex = options1
            }
        }).build<String>()
        pvOptions?.setNPicker(list, null, null)
        // Only highlights row 0 in the wheel; the label and mSex change only when the user
        // confirms a choice.
        pvOptions?.setSelectOptions(0)
    }

    /**
     * requestCode comes back in onActivityResult, where 1 marks the property photo. Without the
     * storage permission, this only asks for it (request code 1), and no picker opens on that tap.
     */
    fun selectPicture(requestCode: Int) {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PictureSelector.create(this, requestCode).selectPicture(false, 200, 200, 1, 1)
        } else {
            EasyPermissions.requestPermissions(this, "请允许开相机权限！",
                    1, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    fun submit() {
        val et_name = findViewById<EditText>(R.id.et_name)
        val userName = et_name.text.toString()

        val tv_sex = findViewById<TextView>(R.id.tv_sex)
        val gender = tv_sex.text.toString()

        val et_tel = findViewById<EditText>(R.id.et_tel)
        val linkTel = et_tel.text.toString()

        val et_idCard = findViewById<EditText>(R.id.et_idCard)
        val identifyCard = et_idCard.text.toString()

        if (StringUtils.isEmpty(userName)) {
            ToastUtils.showShort("请输入贷款联系人姓名！")
            return
        }
        // Gender is checked through the label: while it still reads the placeholder 选择性别, no
        // choice was confirmed.
        if (StringUtils.equals("选择性别", gender)) {
            ToastUtils.showShort("请选择性别！")
            return
        }

        if (StringUtils.isEmpty(linkTel)) {
            ToastUtils.showShort("请输入联系人手机号码！")
            return
        }

        if (StringUtils.isEmpty(identifyCard)) {
            ToastUtils.showShort("请输入联系人身份证号码！")
            return
        }

        // Stays empty until postFile gets a success reply, so this also blocks submitting while
        // the upload is pending or after it failed.
        if (StringUtils.isEmpty(mPropertyImageAdress)) {
            ToastUtils.showShort("请选择房产图片！")
            return
        }

        val params = HashMap<String, String>()
        // Requires stored user info with a phone, since the !! throws otherwise.
        params["account"] = AppUser.getUserInfo()?.phone!!//申请人账号
        // Sends the picker index, for example "1" for 女, not the label text.
        params["gender"] = mSex.toString() + ""//性别
        params["id"] = ""//联系人id
        params["identifyCard"] = identifyCard//身份证号
        params["propertyImage"] = mPropertyImageAdress//房产证图片
        params["phone"] = linkTel//手机号码
        params["status"] = ""//联系人状态
        params["userName"] = userName//姓名


        // Both callbacks hide the loading view, so every outcome clears it.
        showLoading()
        mRetrofitUtils.request(this@MyApproveActivity)
                .addProperties(params)
                .enqueue(object : Callback<Result<Data>> {
                    override fun onFailure(call: Call<Result<Data>>, t: Throwable) {
                        hideLoading()
                        LogUtils.e(TAG, "onResponse :$t")
                    }

                    override fun onResponse(call: Call<Result<Data>>, response: Response<Result<Data>>) {
                        hideLoading()
                        LogUtils.i(TAG, "onResponse:$response")
                        LogUtils.i(TAG, "onResponse${Gson().toJson(response.body())}")
                        // Only code 0 in a non-null body counts as success and closes the screen.
                        // Anything else shows the server message and keeps the input for another
                        // try.
                        if (response.body() != null && response.body()?.code == 0) {
                            ToastUtils.showShort("提交成功")
                            finish()
                        } else {
                            ToastUtils.showShort(response.body()?.message)
                        }
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picker returns the local path in the image_Path extra. With no data, toString stores
        // the text "null" in mAddress.
        val url = data?.getStringExtra("image_Path")
        mAddress = url.toString()

        LogUtils.i(TAG, "onActivityResult mAddress:$mAddress")
        if (url != null || !StringUtils.isEmpty(url)) {
            when (requestCode) {
                // Property photo: shows the decoded file as a preview, then uploads it. Any
                // earlier URL stays until the new upload succeeds.
                1 -> {
                    val iv_property = findViewById<ImageView>(R.id.iv_property)
                    val bitmap = BitmapFactory.decodeFile(url)
                    iv_property.setImageBitmap(bitmap)
                    postFile(mAddress)
                }

            }
        }
    }

    /**
     * Sends the file as a multipart part named file with a random .png name. No loading view is
     * shown, so submit can run before the reply arrives.
     */
    fun postFile(picturePath: String) {
        val file = FileUtils.getFileByPath(picturePath)
        val fileRQ = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val filePart = MultipartBody.Part.createFormData("file", Utils.getRandom() + ".png", fileRQ)
        mRetrofitUtils.request(this@MyApproveActivity).postFile(filePart).enqueue(object : Callback<FileBean> {
            override fun onFailure(call: Call<FileBean>, t: Throwable) {
                ToastUtils.showShort("连接服务器失败")
                LogUtils.e(TAG, "postFile onFailure:$t")
            }

            override fun onResponse(call: Call<FileBean>, response: Response<FileBean>) {
                LogUtils.i(TAG, "postFile onResponse$response")
                LogUtils.i(TAG, "postFile onResponse${Gson().toJson(response.body())}")
                if (response.body() != null && response.body()?.code == 0) {
                    // This returned URL is what submit sends as propertyImage; a failed reply
                    // leaves the previous value in place.
                    mPropertyImageAdress = response.body()?.data!!
                } else {
                    ToastUtils.showShort("响应失败")
                }
            }
        })
    }


}
