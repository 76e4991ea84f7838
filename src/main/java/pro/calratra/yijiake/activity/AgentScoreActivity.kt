/*
 * Lets the user rate an appointment's agent with stars and a text review, then submits both to the
 * server. The appointment id arrives as an intent extra under KEY. The rating bar keeps mLevel and
 * the star label in step, and the submit button sends the id, text and level together. On success
 * the user is taken to the list screen and this activity closes.
 */
package pro.calratra.yijiake.activity

import android.content.Context
import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_agent_score.*
import org.apache.commons.lang3.StringUtils
import pro.calratra.yijiake.BaseActivity
import pro.calratra.yijiake.R
import pro.calratra.yijiake.bean.Data
import pro.calratra.yijiake.bean.Result
import pro.calratra.yijiake.config.Constants
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

//经纪人打分
class AgentScoreActivity : BaseActivity() {

    /**
     * Stays 0 if the rating bar is never touched, and 0 is what gets sent.
     */
    var mLevel:Int = 0
    override fun initLayout(): Int {
        return R.layout.activity_agent_score
    }

    override fun initView() {
        tv_title.text="经纪人打分"
        iv_collect.visibility= View.GONE
        iv_share.visibility= View.GONE

        iv_back.setOnClickListener {
            finish()
        }


        // A half-star rating is truncated: 3.5 sets mLevel to 3 but gives an empty label, since
        // getStarsContent matches whole values only.
        ratingbar.setOnRatingBarChangeListener{ ratingBar, rating, fromUser ->

            mLevel=rating.toInt()
            tv_stars.text=getStarsContent(rating.toDouble())
        }


    }

    override fun initData() {
        // Without the extra, the id stays -1 and is sent as "-1".
        appointmentId = intent.getIntExtra(KEY, -1)
        btn_submit.setOnClickListener {
            postAppointments("" + appointmentId)
        }

    }

    val TAG:String = "AgentScoreActivity"
    var appointmentId :Int = -1
    val KEY = "agent-key"
    /**
     * Declared on the instance, so a caller needs an AgentScoreActivity object to use it; it only
     * builds the intent with the id under KEY and starts it.
     */
    fun start(context: Context, appointmentId: Int) {
        val intent = Intent(context, AgentScoreActivity::class.java)
        intent.putExtra(KEY, appointmentId)
        context.startActivity(intent)
    }

    private fun getStarsContent(rating:Double):String{

        if (rating==1.0){
            return "一星"
        }else if (rating==2.0){
            return "二星"
        }else if (rating==3.0){
            return "三星"
        }else if (rating==4.0){
            return "四星"
        }else if (rating==5.0){
            return "五星"

        }else
            return ""
    }

    fun postAppointments(appointmentId:String) {
        val content = et_content.text.toString()
       // An empty review stops here, before the loading indicator is shown, so nothing needs
       // hiding.
       if (StringUtils.isEmpty(content)){
           ToastUtils.showShort("请输入评价内容！")
           return
       }
        val map = HashMap<String, String>()
        map.put("appointmentId", appointmentId)
        map.put("content", content)
        // Every value goes to the server as a string; for example, level 4 becomes "4".
        map.put("level", ""+mLevel)
        LogUtils.i(TAG, "postAppointments map:"+map.toString())
        // Both callbacks call hideLoading first, so the indicator is cleared whether the request
        // fails or returns.
        showLoading()
        mRetrofitUtils.request(this).userAppointments(map).enqueue(object : Callback<Result<Data>> {
            override fun onFailure(call: Call<Result<Data>>, t: Throwable) {
                hideLoading()
                LogUtils.e("onResponse",t.toString())
            }

            override fun onResponse(call: Call<Result<Data>>, response: Response<Result<Data>>) {
                hideLoading()
                LogUtils.i("onResponse",response.toString())
                LogUtils.i("onResponse", Gson().toJson(response.body()))
                val result = response.body()
                // Only a parsed body with code 0 counts as success; a missing body falls to the
                // else branch with a null message.
                if (result!=null && result.code == 0) {
                    ToastUtils.showShort("提交成功！")
                    // Opens ComListActivity with list_com_key set to LIST_MY_SEE, then finishes so
                    // back does not return to the submitted form.
                    onStartActivity(this@AgentScoreActivity, ComListActivity::class.java,"list_com_key",Constants.LIST_MY_SEE)
                    finish()
                }else{
                    ToastUtils.showShort(response.body()?.message)
                }
            }
        })


    }


}
