/*
 * Collects a mortgage loan application: the user fills text fields, picks a gender from a
 * one-column picker and picks three photos (property certificate, ID card back, ID card front).
 * Each photo is shown in its ImageView as soon as it returns, then uploaded on its own. The
 * server's returned address is kept in a field matched to that photo. On submit, the text fields,
 * gender code and the three stored addresses go out in one form map. Uploads run asynchronously,
 * so a submit made before an upload answers sees that photo's address still empty.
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

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.apache.commons.lang3.StringUtils

import pro.calratra.yijiake.BaseActivity
import pro.calratra.yijiake.R
import pro.calratra.yijiake.bean.Data
import pro.calratra.yijiake.bean.FileBean
import pro.calratra.yijiake.bean.Result
import pro.calratra.yijiake.utils.Utils

import pub.devrel.easypermissions.EasyPermissions

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/*提交贷款申请资料*/
class LoansActivity : BaseActivity() {
    val TAG: String = "LoansActivity"
    /**
     * Null until initPickView builds it; the click handler uses a safe call, so a tap before then
     * does nothing.
     */
    private var pvOptions: OptionsPickerView<String>? = null
    /**
     * Picker rows; a row's index plus one becomes mSex, so "男" gives 1 and "女" gives 2.
     * initPickView appends to it, so it relies on being called once.
     */
    private val list = ArrayList<String>()
    /**
     * Holds only the most recently returned picture path and is overwritten on each pick.
     */
    private var mFilePath: String = ""
    /**
     * Starts at 1 to agree with the picker's preselected row 0.
     */
    private var mSex: Int = 1 //默认男
    /**
     * These three are set only by a postFile response with code 0 and stay "" until then; a later
     * successful upload for the same slot replaces the value.
     */
    private var mIdCardBackAddress: String = ""
    private var mIdCardFrontAddress: String = ""
    private var mPropertyAddress: String = ""
    override fun initLayout(): Int {
        return R.layout.activity_loans
    }

    /**
     * Sets the header title and makes the back icon close the screen.
     */
    override fun initView() {
        val tv_title: TextView = findViewById(R.id.tv_title)
        tv_title.setText("抵押贷款")
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    override fun initData() {

        // Uses request code 1 for the storage permission request; the picture results below are
        // told apart by their own request codes.
        EasyPermissions.requestPermissions(this, "请允许开相机权限！", 1, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        // Builds the picker before the click listener that shows it is attached.
        initPickView()

        var tv_loan_sex = findViewById<TextView>(R.id.tv_loan_sex)
        tv_loan_sex.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                pvOptions?.show()
            }
        })
        var iv_loan_fangchan = findViewById<ImageView>(R.id.iv_loan_fangchan)
        iv_loan_fangchan.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Type codes 1, 2 and 3 are passed to PictureSelector as request codes and come
                // back as requestCode in onActivityResult, which picks the target view and address
                // field.
                selectPicture(1)
            }
        })
        var iv_loan_idcard_b = findViewById<ImageView>(R.id.iv_loan_idcard_b)
        iv_loan_idcard_b.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                selectPicture(2)
            }
        })
        var iv_loan_idcard_a = findViewById<ImageView>(R.id.iv_loan_idcard_a)
        iv_loan_idcard_a.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                selectPicture(3)
            }
        })
        var btn_submit = findViewById<Button>(R.id.btn_submit)
        btn_submit.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                requestLoans()
            }
        })
    }

    fun initPickView() {
        list.add("男")
        list.add("女")
        // options1 is the chosen row of the only column; choosing row 1 ("女") shows that label and
        // sets mSex to 2.
        pvOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, v ->
            //返回的分别是三个级别的选中位置
            var tv_loan_sex = findViewById<TextView>(R.id.tv_loan_sex)
            tv_loan_sex.setText(list[options1])
            mSex = options1 + 1
        }).build<String>()
        // Only the first level is filled, so the picker shows a single column.
        pvOptions?.setNPicker(list, null, null)
        pvOptions?.setSelectOptions(0) //默认选中项
    }

    fun check() {
    }

    fun selectPicture(type: Int) {
        PictureSelector.create(this, type).selectPicture(false, 200, 200, 1, 1) //200,200是裁剪框大小，1，1是图片输出宽比高
    }

    /**
     * Runs whenever data is present; requestCode alone decides which view is updated and which
     * upload slot is used.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //返回code，01：房产证 02身份证反面 03身份证正面
        if (data != null) {
            val picturePath = data.getStringExtra("image_Path")
            mFilePath = picturePath.toString()
            LogUtils.i(TAG,"onActivityResult picturePath:" + mFilePath)
            when(requestCode){
                1 -> {
                    //房产照片
                    val iv_loan_fangchan = findViewById<ImageView>(R.id.iv_loan_fangchan)
                    // Shows the picked file straight away; the upload below finishes later and
                    // separately.
                    iv_loan_fangchan.setImageBitmap(BitmapFactory.decodeFile(picturePath))
                    postFile(1,mFilePath)
                }
                2 -> {
                    //身份证反面
                    val iv_loan_idcard_b = findViewById<ImageView>(R.id.iv_loan_idcard_b)
                    iv_loan_idcard_b.setImageBitmap(BitmapFactory.decodeFile(picturePath))
                    postFile(2,mFilePath)
                }
                3 -> {
                    //身份证正面
                    val iv_loan_idcard_a = findViewById<ImageView>(R.id.iv_loan_idcard_a)
                    iv_loan_idcard_a.setImageBitmap(BitmapFactory.decodeFile(picturePath))
                    postFile(3,mFilePath)
                }
            }
        }
    }

    /*
    上传图片
     */
    fun postFile(type: Int ,picturePath :String) {

        // Sends the file as a multipart part named "file" with a random name ending in ".png".
        val file = FileUtils.getFileByPath(picturePath)
        val fileRQ: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val filePart = MultipartBody.Part.createFormData("file", Utils.getRandom() + ".png", fileRQ);

        mRetrofitUtils.request(this).postFile(filePart).enqueue(object : Callback<FileBean> {
            // On failure only a toast and log are produced, and the slot's address keeps whatever
            // it held before.
            override fun onFailure(call: Call<FileBean>?, t: Throwable?) {
                ToastUtils.showShort("连接服务器失败")
                LogUtils.e(TAG, "postFile onFailure:" + t.toString())
            }

            override fun onResponse(call: Call<FileBean>?, response: Response<FileBean>?) {
                LogUtils.i(TAG, "postFile onResponse" + response.toString())
                LogUtils.i(TAG, "postFile onResponse" + Gson().toJson(response?.body()))
                val result = response?.body()
                // result.data is taken as the stored address of the upload; any other code leaves
                // the field unchanged.
                if (result != null && result.code == 0 ){
                    var address = result.data
                    when(type){
                        1 -> mPropertyAddress = address
                        2 -> mIdCardBackAddress = address
                        3 -> mIdCardFrontAddress = address
                    }
                }
            }
        })
    }
    /**
     * Checks run in the order name, phone, amount, photos; the first one that fails shows its
     * toast and stops. The ID number and address are not checked and may be sent empty.
     */
    fun requestLoans () {
        var et_name = findViewById<EditText>(R.id.et_name)
        var name = et_name.text.toString()
        var et_tel = findViewById<EditText>(R.id.et_tel)
        var tel = et_tel.text.toString()
        var et_idCard = findViewById<EditText>(R.id.et_idCard)
        var et_address = findViewById<EditText>(R.id.et_address)
        var et_money = findViewById<EditText>(R.id.et_money)
        var money_str = et_money.text.toString()

        if (StringUtils.isEmpty(name)){
            ToastUtils.showShort("请输入贷款联系人姓名！")
            return
        }
        if (StringUtils.isEmpty(tel)){
            ToastUtils.showShort("请输入联系人手机号码！")
            return
        }
        if (StringUtils.isEmpty(money_str)){
            ToastUtils.showShort("请输入贷款金额！")
            return
        }
        // A photo counts once its upload has given an address; a picked photo whose upload failed
        // does not.
        if (StringUtils.isEmpty(mIdCardBackAddress + mIdCardFrontAddress + mPropertyAddress)){
            ToastUtils.showShort("请选择照片！")
            return
        }
        var map: HashMap<String, String> = HashMap()
        map.put("address", et_address.text.toString())
        // Sent as "1" or "2" from the picker mapping.
        map.put("gender", mSex.toString())
        map.put("identifyCard", et_idCard.text.toString())
        map.put("loanAmount", et_money.text.toString())
        map.put("phone", et_tel.text.toString())
        map.put("userName", et_name.text.toString())
        map.put("identifyCardBackImage", mIdCardBackAddress)
        map.put("identifyCardPositiveImage", mIdCardFrontAddress)
        map.put("propertyImage", mPropertyAddress)
        LogUtils.i(TAG,"requestLoans map:" + map.toString())
        // Both callbacks call hideLoading, so the indicator is cleared on success, error and
        // failure alike.
        showLoading()
        mRetrofitUtils.request(this).addLoans(map).enqueue(object : Callback<Result<Data>>{
            override fun onFailure(call: Call<Result<Data>>?, t: Throwable?) {
                hideLoading()
                // A connection failure here is only logged, with no toast, and the screen stays
                // open.
                LogUtils.i(TAG,"requestLoans onFailure:" + t.toString())
            }

            override fun onResponse(call: Call<Result<Data>>?, response: Response<Result<Data>>?) {
                hideLoading()
                LogUtils.i(TAG,"requestLoans onResponse:" + response.toString())
                LogUtils.i(TAG,"requestLoans onResponse:" + Gson().toJson(response?.body()) )
                val result = response?.body()
                // Code 0 means accepted: a success toast is shown and the screen closes.
                if (result != null && result.code == 0){
                    ToastUtils.showShort("申请成功！")
                    finish()
                }else{
                    // For any other code, or a missing body, the server's message, if any, is
                    // shown and the user stays on the form.
                    ToastUtils.showShort(response?.body()?.message)
                }
            }
        })
    }
}
