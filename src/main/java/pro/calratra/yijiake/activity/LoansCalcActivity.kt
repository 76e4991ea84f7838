/*
 * Runs a loan calculator screen. A form collects the down payment, loan amount, years and annual
 * rate, and two wheel pickers choose the loan kind and the repayment method. Picker confirmations
 * write optionTypeId and optionId, and the submit handler reads both to validate the form and pick
 * one of four schedule builders. Each builder returns month-by-month rows for the RecyclerView and
 * also fills the summary TextViews (headline payment, total repaid, total interest, years) itself.
 * The back arrow closes the screen from the form, and from the results panel it only switches back
 * to the form.
 */
package pro.calratra.yijiake.activity

import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.blankj.utilcode.util.ToastUtils

import java.text.DecimalFormat

import org.apache.commons.lang3.StringUtils

import pro.calratra.yijiake.BaseActivity
import pro.calratra.yijiake.R
import pro.calratra.yijiake.adapter.LoanCaculateAdapter
import pro.calratra.yijiake.bean.Caculate

class LoansCalcActivity : BaseActivity() {
    /**
     * total, loan, year and rate hold the parsed input from the last submit. Only the single-loan
     * branch writes loan and rate, while both branches write total and year.
     */
    private var total: Int = 0//首付总金额
    private var loan: Int = 0//贷款总金额
    private var year: Int = 0//贷款总年限
    private var rate: Double = 0.toDouble()//贷款利率
    /**
     * Only calculateTypeOne and calculateTypeTwo write these two fields. The combined builders
     * keep their totals in local vals of the same names, which shadow them.
     */
    private var sum: Double = 0.toDouble()//总还款
    private var interest: Double = 0.toDouble()//利息
    /**
     * pvOptions picks the repayment method and loanTypeOptions picks the loan kind. Both stay null
     * until initData builds them, and the ?. calls allow for that.
     */
    private var pvOptions: OptionsPickerView<String>? = null
    private var loanTypeOptions: OptionsPickerView<String>? = null
    /**
     * optionTypeId indexes loanTypeList (0 commercial, 1 provident fund, 2 combined) and optionId indexes
     * list. Both stay -1 until the user confirms a picker, since setSelectOptions(0) only sets the
     * starting wheel position.
     */
    private var optionTypeId = -1
    private var optionId = -1
    /**
     * A confirmed wheel index is used directly as an index into these lists, so the order of
     * entries must match the branches on optionId and optionTypeId.
     */
    private var list: MutableList<String> = mutableListOf()
    private var loanTypeList: MutableList<String> = mutableListOf()

    override fun initLayout(): Int {
        return R.layout.activity_loans_calc;
    }

    /**
     * The form panel starts visible, and the back handler uses its visibility to tell which panel
     * is showing.
     */
    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "贷款计算器"
        findViewById<LinearLayout>(R.id.ll_calc).visibility = View.VISIBLE
    }

    /**
     * Context.getColor(int), used by every schedule builder, needs API 23. The annotation is
     * carried from each builder up through btnClick to here.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun initData() {
        initPick()
        initPickView()
        initEvent()
        btnClick()
    }

    /**
     * The back handler does not clear the entered fields or the previous schedule. The next submit
     * replaces the adapter.
     */
    fun initEvent() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            val ll_calc_visiable = findViewById<LinearLayout>(R.id.ll_calc).visibility
            if (ll_calc_visiable == View.VISIBLE) {
                finish()
            } else {
                val include_visiable = findViewById<View>(R.id.include_calc).visibility
                // If neither panel is visible, the tap does nothing.
                if (include_visiable == View.VISIBLE) {
                    findViewById<LinearLayout>(R.id.ll_calc).visibility = View.VISIBLE
                    findViewById<View>(R.id.include_calc).visibility = View.GONE
                }
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    fun btnClick() {
        // Validation runs in a fixed order and stops at the first failure with a toast. It checks
        // the loan kind, then the combined-only second amount and rate, then that down payment,
        // amount, years and rate are non-blank, then the method, then numeric ranges. Only after
        // every check passes are the panels swapped and a builder run.
        findViewById<Button>(R.id.btn_submit).setOnClickListener {
            // Any exception inside lands in the empty catch below and ends the tap with no toast.
            // One example is the NumberFormatException from Integer.parseInt on "1.5".
            try {
                val payFirst = findViewById<EditText>(R.id.et_payFirst).text.toString()
                val payLoan = findViewById<EditText>(R.id.et_payLoan).text.toString()
                var payLoan2 = findViewById<EditText>(R.id.et_payLoan_2).text.toString()
                val payYear = findViewById<EditText>(R.id.et_payYear).text.toString()
                val payRate = findViewById<EditText>(R.id.et_payRate).text.toString()
                var payRate2 = findViewById<EditText>(R.id.et_payRate2).text.toString()
                if (optionTypeId == -1) {
                    ToastUtils.showShort("请选择贷款类型")
                    return@setOnClickListener
                }
                // StringUtils.isEmpty rejects only the empty string. A whitespace-only entry
                // passes here and then throws in parseInt, which leads to the silent catch.
                if (optionTypeId == 2) {
                    if (StringUtils.isEmpty(payLoan2)) {
                        ToastUtils.showShort("请输入公积金贷款金额")
                        return@setOnClickListener
                    }
                    if (StringUtils.isEmpty(payRate2)) {
                        ToastUtils.showShort("请输入公积金贷款利率")
                        return@setOnClickListener
                    }
                }
                // isNullOrBlank already covers the empty case, so together these reject empty and
                // whitespace-only text.
                if (!payFirst.isNullOrEmpty() && !payFirst.isNullOrBlank()) {
                    if (!payLoan.isNullOrEmpty() && !payLoan.isNullOrBlank()) {
                        if (!payYear.isNullOrEmpty() && !payYear.isNullOrBlank()) {
                            if (!payRate.isNullOrEmpty() && !payRate.isNullOrBlank()) {
                                // The method is checked after the blank checks, so an empty form
                                // reports the missing down payment before the missing method.
                                if (optionId == -1) {
                                    ToastUtils.showShort("请选择贷款方式")
                                } else {
                                    // Kinds 0 and 1 share this branch and use one amount and one
                                    // rate. They differ only in the picker label.
                                    if (optionTypeId != 2) {
                                        // Amounts are entered in units of ten thousand, so input
                                        // "100" becomes 1,000,000. Input "0" gives 0 and fails the
                                        // check below.
                                        total = Integer.parseInt(payFirst) * 10000
                                        loan = Integer.parseInt(payLoan) * 10000
                                        year = Integer.parseInt(payYear)
                                        rate = java.lang.Double.parseDouble(payRate)
                                        // The checks run in order and show at most one toast. For
                                        // years and rate, only an exact 0 is rejected here.
                                        if (total < 10000) {
                                            ToastUtils.showShort("请输入首付金额需大于1万元")
                                        } else if (loan < 10000) {
                                            ToastUtils.showShort("请输入贷款金额需大于1万元")
                                        } else if (year == 0) {
                                            ToastUtils.showShort("请输入贷款年限")
                                        } else if (rate == 0.toDouble()) {
                                            ToastUtils.showShort("请输入贷款利率")
                                        } else {
                                            findViewById<LinearLayout>(R.id.ll_calc).visibility = View.GONE
                                            findViewById<View>(R.id.include_calc).visibility = View.VISIBLE
                                            // For example, "4.9" gives 0.049 a year and about
                                            // 0.0040833 a month, and 30 years gives time 360.
                                            val rates = rate / 100;//年利率
                                            val mortgageRates = rates / 12//月利率
                                            val time = year * 12//贷款总月数
                                            // optionId 0 builds the equal-principal schedule
                                            // through calculateTypeTwo, and 1 builds the
                                            // equal-payment schedule through calculateTypeOne.
                                            // calculateTypeOne takes the monthly rate before the
                                            // amount.
                                            if (optionId == 0) {
                                                // aheadTime 0 asks for rows covering the full term.
                                                var calculte = calculateTypeTwo(loan, mortgageRates, time, 0)
                                                // A new vertical layout manager and adapter are set
                                                // on each submit, which replaces any earlier
                                                // schedule.
                                                val mLinearLayoutManager = LinearLayoutManager(this)
                                                mLinearLayoutManager.orientation = LinearLayoutManager.VERTICAL
                                                findViewById<RecyclerView>(R.id.recyclerView).layoutManager = mLinearLayoutManager
                                                val loanCaculateAdapter = LoanCaculateAdapter(this, calculte)
                                                findViewById<RecyclerView>(R.id.recyclerView).adapter = loanCaculateAdapter
                                            } else if (optionId == 1) {
                                                var calculte = calculateTypeOne(mortgageRates, loan, time, 0)
                                                val mLinearLayoutManager = LinearLayoutManager(this)
                                                mLinearLayoutManager.orientation = LinearLayoutManager.VERTICAL
                                                findViewById<RecyclerView>(R.id.recyclerView).layoutManager = mLinearLayoutManager
                                                val loanCaculateAdapter = LoanCaculateAdapter(this, calculte)
                                                findViewById<RecyclerView>(R.id.recyclerView).adapter = loanCaculateAdapter
                                            }
                                        }
                                    } else {
                                        // Both parts of a combined loan share the same years.
                                        // Amounts scale by ten thousand again, so 60 and 40 become
                                        // 600,000 commercial and 400,000 fund.
                                        total = Integer.parseInt(payFirst) * 10000//首付
                                        var shangyeLoan = Integer.parseInt(payLoan) * 10000//商业贷款金额
                                        var gongjiLoan = Integer.parseInt(payLoan2) * 10000//公积金贷款金额
                                        year = Integer.parseInt(payYear)
                                        var shangyeLoanRates = java.lang.Double.parseDouble(payRate)//商业贷款利率
                                        var gongjiLoanRates = java.lang.Double.parseDouble(payRate2)//公积金贷款利率

                                        // The six values are checked in turn, and only the first
                                        // failure is reported.
                                        if (total < 10000) {
                                            ToastUtils.showShort("输入首付金额需大于1万元")
                                        } else if (shangyeLoan < 10000) {
                                            ToastUtils.showShort("输入商业贷款金额需大于1万元")
                                        } else if (gongjiLoan < 10000) {
                                            ToastUtils.showShort("输入公积金贷款金额需大于1万元")
                                        } else if (year == 0) {
                                            ToastUtils.showShort("输入贷款年限")
                                        } else if (shangyeLoanRates == 0.toDouble()) {
                                            ToastUtils.showShort("输入商业贷款利率")
                                        } else if (gongjiLoanRates == 0.toDouble()) {
                                            ToastUtils.showShort("输入公积金贷款利率")
                                        } else {
                                            findViewById<LinearLayout>(R.id.ll_calc).visibility = View.GONE
                                            findViewById<View>(R.id.include_calc).visibility = View.VISIBLE
                                            // Both annual percentages become monthly fractions in
                                            // place, for example 4.9 to about 0.0040833 and 3.25
                                            // to about 0.0027083.
                                            shangyeLoanRates = shangyeLoanRates / 100 / 12//商业月利率
                                            gongjiLoanRates = gongjiLoanRates / 100 / 12//公积金月利率
                                            val time = year * 12//贷款总月数
                                            // This uses the same method mapping as the single-loan
                                            // branch. Both combined builders take the commercial
                                            // amount and rate before the fund amount and rate.
                                            if (optionId == 0) {
                                                val calculte = sumCalculateTypeTwo(shangyeLoan, shangyeLoanRates, gongjiLoan, gongjiLoanRates, time, 0)
                                                val mLinearLayoutManager = LinearLayoutManager(this)
                                                mLinearLayoutManager.orientation = LinearLayoutManager.VERTICAL
                                                findViewById<RecyclerView>(R.id.recyclerView).layoutManager = mLinearLayoutManager
                                                val loanCaculateAdapter = LoanCaculateAdapter(this, calculte)
                                                findViewById<RecyclerView>(R.id.recyclerView).adapter = loanCaculateAdapter
                                            } else if (optionId == 1) {
                                                val calculte = sumCalculateTypeOne(shangyeLoan, shangyeLoanRates, gongjiLoan, gongjiLoanRates, time, 0)
                                                val mLinearLayoutManager = LinearLayoutManager(this)
                                                mLinearLayoutManager.orientation = LinearLayoutManager.VERTICAL
                                                findViewById<RecyclerView>(R.id.recyclerView).layoutManager = mLinearLayoutManager
                                                val loanCaculateAdapter = LoanCaculateAdapter(this, calculte)
                                                findViewById<RecyclerView>(R.id.recyclerView).adapter = loanCaculateAdapter
                                            }
                                        }
                                    }
                                }
                            } else {
                                ToastUtils.showShort("请输入贷款利率")
                            }
                        } else {
                            ToastUtils.showShort("请输入贷款年限")
                        }
                    } else {
                        ToastUtils.showShort("请输入贷款金额")
                    }
                } else {
                    ToastUtils.showShort("请输入首付金额")
                }
            } catch (e: Exception) {

            }
        }
        // tv_loan_calc opens the loan-kind picker, and tv_loan_calc_type opens the
        // repayment-method picker.
        findViewById<TextView>(R.id.tv_loan_calc).setOnClickListener { loanTypeOptions?.show() }
        findViewById<TextView>(R.id.tv_loan_calc_type).setOnClickListener { pvOptions?.show() }
    }

    /**
     * On confirm, options1 is the chosen index into list. The other two wheel indices are not used
     * by this single-list picker.
     */
    fun initPickView() {
        list.add("先本后息")
        list.add("先息后本")
        pvOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, view ->
            optionId = options1
            findViewById<TextView>(R.id.tv_loan_calc_type).text = list[options1]
        }).build()
        pvOptions?.setPicker(list)
        pvOptions?.setSelectOptions(0)
    }

    /**
     * Confirming index 2 reveals the second amount and rate rows and relabels the hints as
     * commercial and fund. Any other index hides those rows and restores the single-loan hints.
     */
    fun initPick() {
        loanTypeList.add("商业贷款")
        loanTypeList.add("公积金贷款")
        loanTypeList.add("组合贷款")
        loanTypeOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
            optionTypeId = options1
            findViewById<TextView>(R.id.tv_loan_calc).text = loanTypeList[options1]
            // Hiding the rows does not clear their text, so values typed for a combined loan
            // reappear if combined is picked again.
            if (optionTypeId == 2) {
                findViewById<LinearLayout>(R.id.ll_et_payLoan_2).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_et_payRate2).visibility = View.VISIBLE
                findViewById<EditText>(R.id.et_payRate2).visibility = View.VISIBLE
                findViewById<EditText>(R.id.et_payRate).setHint("输入商业贷款利率")
                findViewById<EditText>(R.id.et_payLoan).setHint("输入商业贷款金额")
                findViewById<EditText>(R.id.et_payRate2).setHint("输入公积金贷款利率")
                findViewById<EditText>(R.id.et_payLoan_2).setHint("输入公积金贷款金额")
            } else {
                findViewById<LinearLayout>(R.id.ll_et_payLoan_2).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_et_payRate2).visibility = View.GONE
                findViewById<EditText>(R.id.et_payRate2).visibility = View.GONE
                findViewById<EditText>(R.id.et_payLoan).setHint("输入贷款金额")
                findViewById<EditText>(R.id.et_payRate).setHint("输入贷款利率")
            }
        }).build()
        loanTypeOptions?.setPicker(loanTypeList)
        loanTypeOptions?.setSelectOptions(0)
    }

    /**
     * This builds an equal-payment schedule. With monthly rate r, n = time and q = (1+r)^n, every
     * month pays P·r·q/(q−1). Month i's principal is P·r·(1+r)^(i−1)/(q−1), and its interest is
     * the rest. For example, P 1,000,000 at r 0.0040833 over 360 months pays 5307.27 a month, and
     * month 1 splits into 4083.33 interest and 1223.94 principal.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    fun calculateTypeOne(montRate: Double, mortgage: Int, time: Int, aheadTime: Int): MutableList<Caculate> {
        var aheadTime = aheadTime
        // aheadTime 0 means the whole term, and every caller in this class passes 0. A positive
        // value would emit only the first aheadTime rows, while the totals below still cover all
        // time months.
        if (aheadTime == 0) {
            aheadTime = time
        }
        val caculates = mutableListOf<Caculate>()
        // The arrays are sized time + 1 and index 0 stays unused, so month i sits at index i.
        val monthCapital = arrayOfNulls<String>(time + 1)//每月的本金数
        val monthInterest = arrayOfNulls<String>(time + 1)//每月的利息数
        val monthSum = arrayOfNulls<String>(time + 1)//每月的贷款数
        var paidCapital = 0.0
        var paidInterest = 0.0
        var paid = 0.0
        // DecimalFormat rounds HALF_EVEN by default, here to two places.
        val df = DecimalFormat("0.00")
        for (i in 1..aheadTime) {
            monthCapital[i] = df.format(mortgage * montRate * Math.pow(1 + montRate, (i - 1).toDouble()) / (Math.pow(1 + montRate, time.toDouble()) - 1))
            monthInterest[i] = df.format(mortgage * montRate * (Math.pow(1 + montRate, time.toDouble()) - Math.pow(1 + montRate, (i - 1).toDouble())) / (Math.pow(1 + montRate, time.toDouble()) - 1))
            monthSum[i] = df.format((mortgage * montRate * Math.pow(1 + montRate, time.toDouble())) / (Math.pow(1 + montRate, time.toDouble()) - 1))
            // paidCapital adds unrounded principal, so display rounding does not drift into the
            // remaining balance.
            paidCapital += (mortgage * montRate * Math.pow(1 + montRate, (i - 1).toDouble()) / (Math.pow(1 + montRate, time.toDouble()) - 1))
            paidInterest += (mortgage * montRate * (Math.pow(1 + montRate, time.toDouble()) - Math.pow(1 + montRate, (i - 1).toDouble())) / (Math.pow(1 + montRate, time.toDouble()) - 1))
            paid += (mortgage * montRate * Math.pow(1 + montRate, time.toDouble())) / (Math.pow(1 + montRate, time.toDouble()) - 1)
            // Odd months get color_ECF5FF and even months get white. This getColor(int) call is
            // what needs API 23.
            val color = this.getColor(if (i % 2 == 0) R.color.color_white else R.color.color_ECF5FF)
            // This is the balance after month i, which reaches zero at i = time up to
            // floating-point error.
            val monthRemain = df.format(mortgage - paidCapital)
            // Each string passes through parseDouble and Double.toString, which drops trailing
            // zeros, so "4083.30" becomes "4083.3". The arguments are month, payment, principal,
            // interest, balance and color.
            val caculate = Caculate(i, "${java.lang.Double.parseDouble(monthSum[i])}", "${java.lang.Double.parseDouble(monthCapital[i])}", "${java.lang.Double.parseDouble(monthInterest[i])}", "${java.lang.Double.parseDouble(monthRemain)}", color)
            caculates.add(caculate)
        }

        // Total repaid is the payment times time, about 5307.27 × 360 ≈ 1,910,617. Interest is
        // that total minus the principal, about 910,617.
        val monthPay = (mortgage * montRate * Math.pow(1 + montRate, time.toDouble())) / (Math.pow(1 + montRate, time.toDouble()) - 1)//月供
        sum = time * monthPay//总还款
        interest = time * monthPay - mortgage//总利息

        // Totals are shown in ten-thousands, so 1,910,617 prints as "191.06" and 910,617 as
        // "91.06".
        val sum_wan = df.format(sum / 10000)
        val interest_wan = df.format(interest / 10000)

        findViewById<TextView>(R.id.tv_month_capital_title).text = "每月月供"
        findViewById<TextView>(R.id.tv_month_capital).text = df.format(monthPay).toString()//月供
        findViewById<TextView>(R.id.tv_loan_total).text = sum_wan.toString()//总还款
        findViewById<TextView>(R.id.tv_interest_total).text = interest_wan//总利息
        // time / 12 is integer division back to whole years, so 360 prints "30.00".
        findViewById<TextView>(R.id.tv_load_year).text = df.format(time / 12).toString() //贷款年限

        return caculates
    }

    /**
     * This builds an equal-principal schedule. Each month repays mortgage / time of principal plus
     * interest on the balance before that payment, so the payment falls by (mortgage / time)·r
     * each month. For 1,000,000 at 0.0040833 over 360 months, month 1 pays 6861.11 and month 360
     * pays 2789.12.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    fun calculateTypeTwo(mortgage: Int, montRate: Double, time: Int, aheadTime: Int): MutableList<Caculate> {
        var aheadTime = aheadTime
        if (aheadTime == 0) {
            aheadTime = time
        }
        val caculates = mutableListOf<Caculate>()
        val monthCapital = arrayOfNulls<String>(time + 1)//每月的本金数
        val monthInterest = arrayOfNulls<String>(time + 1)//每月的利息数
        val monthSum = arrayOfNulls<String>(time + 1)//每月的贷款数
        val df = DecimalFormat("0.00")
        var paidCapital = 0.0
        var paidInterest = 0.0
        var paidSum = 0.0
        var paid = 0.0
        for (i in 1..aheadTime) {
            // Equal-principal schedule: the same principal every month, with interest on what is
            // still owed, e.g. 1,000,000 over 360 months gives 2777.78.
            monthCapital[i] = df.format(mortgage.toDouble() / time).toString()
            // paid still holds the principal repaid before this month, so interest is charged on
            // the opening balance. Moving the increment below above these three lines would charge
            // interest on the closing balance.
            monthInterest[i] = df.format((mortgage - paid) * montRate).toString()
            monthSum[i] = df.format(mortgage.toDouble() / time + (mortgage - paid) * montRate).toString()

            paid += mortgage.toDouble() / time
            paidCapital += mortgage.toDouble() / time
            paidInterest += (mortgage - paid) * montRate;
            paidSum += mortgage.toDouble() / time + (mortgage - paid) * montRate
            val color = this.getColor(if (i % 2 == 0) R.color.color_white else R.color.color_ECF5FF)
            val monthRemain = df.format(mortgage - paid)
            val caculate = Caculate(i, "${java.lang.Double.parseDouble(monthSum[i])}", "${java.lang.Double.parseDouble(monthCapital[i])}", "${java.lang.Double.parseDouble(monthInterest[i])}", "${java.lang.Double.parseDouble(monthRemain)}", color)
            caculates.add(caculate)
        }
        // This is the summed payments in closed form, equal to mortgage + mortgage·r·(time+1)/2.
        // The example gives 1,737,041.67 total and 737,041.67 interest, shown as "173.70" and
        // "73.70".
        sum = time * (mortgage * montRate - (mortgage.toDouble() / time) * montRate * (time - 1) / 2 + mortgage.toDouble() / time)
        interest = sum - mortgage
        var sum_wan = df.format(sum / 10000)
        var interest_wan = df.format(interest / 10000)
        df.format(paidSum)
        df.format(paidInterest)
        df.format(mortgage - paidCapital)
        // The headline is the first month's payment, the largest in this schedule, taken as the
        // loop's two-decimal string, for example "6861.11".
        val month1 = monthSum[1]
        findViewById<TextView>(R.id.tv_month_capital_title).text = "首月月供"
        findViewById<TextView>(R.id.tv_month_capital).text = month1//月供
        findViewById<TextView>(R.id.tv_loan_total).text = sum_wan.toString()//总还款
        findViewById<TextView>(R.id.tv_interest_total).text = interest_wan//总利息
        findViewById<TextView>(R.id.tv_load_year).text = df.format(time / 12).toString() //贷款年限


        return caculates
    }

    /**
     * Each part is amortized separately with the equal-payment formula over the same time, and
     * each row adds the two parts for that month. For example, 600,000 at 4.9% plus 400,000 at
     * 3.25% over 360 months pays about 3184 + 1741 = 4925 every month.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    fun sumCalculateTypeOne(commMortgage: Int, commMonthRate: Double, HAFMortgage: Int, HAFMonthRate: Double, time: Int, aheadTime: Int): MutableList<Caculate> {
        var aheadTime = aheadTime
        if (aheadTime == 0) {
            aheadTime = time
        }
        val caculates = mutableListOf<Caculate>()
        // DoubleArray entries start at 0.0, and index 0 stays unused so month i sits at index i.
        val monthCapital_comm = DoubleArray(time + 1)//每月的商业贷款本金
        val monthInterest_comm = DoubleArray(time + 1)//每月的商业贷款利息
        val monthSum_comm = DoubleArray(time + 1)//每月的商业贷款总额

        val monthCapital_HAF = DoubleArray(time + 1)//每月的公积金贷款本金
        val monthInterest_HAF = DoubleArray(time + 1)//每月的公积金贷款利息
        val monthSum_HAF = DoubleArray(time + 1)//每月的公积金贷款总额
        var paidCapital_comm = 0.0
        var paidInterest_comm = 0.0
        var paidSum_comm = 0.0
        var paidCapital_HAF = 0.0
        var paidInterest_HAF = 0.0
        var paidSum_HAF = 0.0
        // "#,###.0" groups thousands and keeps one decimal, so 4925.18 shows as "4,925.2". A value
        // under 1 shows with no leading zero, for example ".5".
        val df = DecimalFormat("#,###.0")
        for (i in 1..aheadTime) {
            monthCapital_comm[i] = (commMortgage * commMonthRate * Math.pow(1 + commMonthRate, (i - 1).toDouble()) / (Math.pow(1 + commMonthRate, time.toDouble()) - 1))
            monthInterest_comm[i] = (commMortgage * commMonthRate * (Math.pow(1 + commMonthRate, time.toDouble()) - Math.pow(1 + commMonthRate, (i - 1).toDouble())) / (Math.pow(1 + commMonthRate, time.toDouble()) - 1))
            monthSum_comm[i] = ((commMortgage * commMonthRate * Math.pow(1 + commMonthRate, time.toDouble())) / (Math.pow(1 + commMonthRate, time.toDouble()) - 1))

            monthCapital_HAF[i] = (HAFMortgage * HAFMonthRate * Math.pow(1 + HAFMonthRate, (i - 1).toDouble()) / (Math.pow(1 + HAFMonthRate, time.toDouble()) - 1))
            monthInterest_HAF[i] = (HAFMortgage * HAFMonthRate * (Math.pow(1 + HAFMonthRate, time.toDouble()) - Math.pow(1 + HAFMonthRate, (i - 1).toDouble())) / (Math.pow(1 + HAFMonthRate, time.toDouble()) - 1))
            monthSum_HAF[i] = ((HAFMortgage * HAFMonthRate * Math.pow(1 + HAFMonthRate, time.toDouble())) / (Math.pow(1 + HAFMonthRate, time.toDouble()) - 1))

            paidCapital_comm += (commMortgage * commMonthRate * Math.pow(1 + commMonthRate, (i - 1).toDouble()) / (Math.pow(1 + commMonthRate, time.toDouble()) - 1))
            paidInterest_comm += (commMortgage * commMonthRate * (Math.pow(1 + commMonthRate, time.toDouble()) - Math.pow(1 + commMonthRate, (i - 1).toDouble())) / (Math.pow(1 + commMonthRate, time.toDouble()) - 1))
            paidSum_comm += (commMortgage * commMonthRate * Math.pow(1 + commMonthRate, time.toDouble())) / (Math.pow(1 + commMonthRate, time.toDouble()) - 1)

            paidCapital_HAF += (HAFMortgage * HAFMonthRate * Math.pow(1 + HAFMonthRate, (i - 1).toDouble()) / (Math.pow(1 + HAFMonthRate, time.toDouble()) - 1))
            paidInterest_HAF += (HAFMortgage * HAFMonthRate * (Math.pow(1 + HAFMonthRate, time.toDouble()) - Math.pow(1 + HAFMonthRate, (i - 1).toDouble())) / (Math.pow(1 + HAFMonthRate, time.toDouble()) - 1))
            paidSum_HAF += (HAFMortgage * HAFMonthRate * Math.pow(1 + HAFMonthRate, time.toDouble())) / (Math.pow(1 + HAFMonthRate, time.toDouble()) - 1)

            // Combined rows are formatted once from the summed doubles, so they carry grouping
            // commas and are not passed through parseDouble as the single-loan rows are.
            val capital = df.format(monthCapital_comm[i] + monthCapital_HAF[i])
            val interest = df.format(monthInterest_comm[i] + monthInterest_HAF[i])
            val sum = df.format(monthSum_comm[i] + monthSum_HAF[i])
            val color = this.getColor(if (i % 2 == 0) R.color.color_white else R.color.color_ECF5FF)
            // The balance is both principals minus both unrounded principal totals repaid so far.
            val monthRemain = df.format(((commMortgage + HAFMortgage) - (paidCapital_comm + paidCapital_HAF)))
            val caculate = Caculate(i, sum, capital, interest, monthRemain, color)
            caculates.add(caculate)
        }
        // Each part's total is its own monthly payment times time. Each interest total subtracts
        // that part's own principal before the two are added.
        val monthPay_comm = (commMortgage * commMonthRate * Math.pow(1 + commMonthRate, time.toDouble())) / (Math.pow(1 + commMonthRate, time.toDouble()) - 1)
        val sumPay_comm = time * monthPay_comm // 商业贷款总还款
        val interestPay_comm = time * monthPay_comm - commMortgage //商业贷款总利息
        df.format(sumPay_comm)
        df.format(interestPay_comm)

        val monthPay_HAF = (HAFMortgage * HAFMonthRate * Math.pow(1 + HAFMonthRate, time.toDouble())) / (Math.pow(1 + HAFMonthRate, time.toDouble()) - 1)
        val sumPay_HAF = time * monthPay_HAF // 公积金贷款总还款
        val interestPay_HAF = time * monthPay_HAF - HAFMortgage // 公积金贷款总利息
        df.format(sumPay_HAF)
        df.format(interestPay_HAF)
        // Unlike the single-loan builders, these totals are shown in whole units, not
        // ten-thousands.
        val sum = (sumPay_comm + sumPay_HAF)//总还款
        val sumString = df.format(sum)
        val interest = (interestPay_comm + interestPay_HAF)//总利息值
        val interestString = df.format(interest)

        // month1 reads index 1 of the unrounded arrays, so the headline is formatted from the
        // exact sum.
        val month1 = (monthSum_comm[1] + monthSum_HAF[1])

        findViewById<TextView>(R.id.tv_month_capital_title).text = "首月月供"
        findViewById<TextView>(R.id.tv_month_capital).text = df.format(month1)//月供
        findViewById<TextView>(R.id.tv_loan_total).text = sumString.toString()//总还款
        findViewById<TextView>(R.id.tv_interest_total).text = interestString//总利息
        // With this format, 360 months prints "30.0".
        findViewById<TextView>(R.id.tv_load_year).text = df.format(time / 12).toString() //贷款年限
        return caculates
    }

    /**
     * Each part repays its own amount / time of principal monthly, with interest on its own
     * opening balance, and rows add the two parts. For 600,000 at 0.0040833 and 400,000 at
     * 0.0027083 over 360 months, month 1 is (1666.67 + 2450.00) + (1111.11 + 1083.33) = 6311.11,
     * shown as "6,311.1".
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    fun sumCalculateTypeTwo(commMortgage: Int, commMonthRate: Double, HAFMortgage: Int, HAFMonthRate: Double, time: Int, aheadTime: Int): MutableList<Caculate> {
        var aheadTime = aheadTime
        if (aheadTime == 0) {
            aheadTime = time
        }
        val caculates = mutableListOf<Caculate>()
        val monthCapital_comm = DoubleArray(time + 1)//每月的商业贷款本金
        val monthInterest_comm = DoubleArray(time + 1)//每月的商业贷款利息
        val monthSum_comm = DoubleArray(time + 1)//每月的商业贷款总额

        val monthCapital_HAF = DoubleArray(time + 1)//每月的公积金贷款本金
        val monthInterest_HAF = DoubleArray(time + 1)//每月的公积金贷款利息
        val monthSum_HAF = DoubleArray(time + 1)//每月的公积金贷款总额
        var paid_comm = 0.0
        var paidCapital_comm = 0.0
        var paidInterest_comm = 0.0
        var paidSum_comm = 0.0
        var paid_HAF = 0.0
        var paidCapital_HAF = 0.0
        var paidInterest_HAF = 0.0
        var paidSum_HAF = 0.0
        val df = DecimalFormat("#,###.0")
        for (i in 1..aheadTime) {
            monthCapital_comm[i] = commMortgage.toDouble() / time//每月商业贷款本金一致
            // paid_comm is the commercial principal repaid before this month. It is raised only
            // after month i's interest and payment are taken.
            monthInterest_comm[i] = (commMortgage - paid_comm) * commMonthRate
            monthSum_comm[i] = commMortgage.toDouble() / time + (commMortgage - paid_comm) * commMonthRate
            paid_comm += commMortgage.toDouble() / time
            paidCapital_comm += commMortgage.toDouble() / time
            paidInterest_comm += (commMortgage - paid_comm) * commMonthRate
            paidSum_comm = paidSum_comm + commMortgage.toDouble() / time + (commMortgage - paid_comm) * commMonthRate

            monthCapital_HAF[i] = HAFMortgage.toDouble() / time//每月公积金贷款本金一致
            // paid_HAF plays the same opening-balance role for the fund part.
            monthInterest_HAF[i] = (HAFMortgage - paid_HAF) * HAFMonthRate
            monthSum_HAF[i] = HAFMortgage.toDouble() / time + (HAFMortgage - paid_HAF) * HAFMonthRate
            paid_HAF += (HAFMortgage.toDouble() / time)
            paidCapital_HAF += (HAFMortgage.toDouble() / time)
            paidInterest_HAF += (HAFMortgage - paid_HAF) * HAFMonthRate
            paidSum_HAF = paidSum_HAF + HAFMortgage.toDouble() / time + (HAFMortgage - paid_comm) * HAFMonthRate


            val twoCapitalStrings = df.format(monthCapital_comm[i] + monthCapital_HAF[i])//双贷款每月本金和
            val twoInterestStrings = df.format(monthInterest_comm[i] + monthInterest_HAF[i])//双贷款每月利息和
            val twoMonthPayStrings = df.format(monthSum_comm[i] + monthSum_HAF[i])//双贷款每月合计
            val color = this.getColor(if (i % 2 == 0) R.color.color_white else R.color.color_ECF5FF)
            // The balance is both amounts minus the principal repaid on both parts so far.
            val monthRemain = df.format(((commMortgage + HAFMortgage) - (paid_comm + paid_HAF)))
            val caculate = Caculate(i, twoMonthPayStrings, twoCapitalStrings, twoInterestStrings, monthRemain, color)
            caculates.add(caculate)
        }
        // This is the same closed form as calculateTypeTwo applied per part. For the example it
        // gives 600,000 + 442,225 commercial and 400,000 + 195,541.67 fund.
        val sumPay_comm = time * (commMortgage * commMonthRate - (commMortgage.toDouble() / time) * commMonthRate * (time - 1) / 2 + commMortgage.toDouble() / time) // 商业贷款总还款
        val interestPay_comm = sumPay_comm - commMortgage
        val sumPay_HAF = time * (HAFMortgage * HAFMonthRate - (HAFMortgage.toDouble() / time) * HAFMonthRate * (time - 1) / 2 + HAFMortgage.toDouble() / time) // 公积金贷款总还款
        val interestPay_HAF = sumPay_HAF - HAFMortgage
        df.format(sumPay_comm)
        df.format(interestPay_comm)
        df.format(sumPay_HAF)
        df.format(interestPay_HAF)

        val sum = (sumPay_comm + sumPay_HAF)//总还款
        // For the example this shows "1,637,766.7" total and "637,766.7" interest.
        val sumString = df.format(sum)
        val interest = (interestPay_comm + interestPay_HAF)//总利息
        val interestString = df.format(interest)
        // The first month is the largest payment of this schedule, and the headline title says so.
        val month1 = (monthSum_comm[1] + monthSum_HAF[1])
        findViewById<TextView>(R.id.tv_month_capital_title).text = "首月月供"
        findViewById<TextView>(R.id.tv_month_capital).text = df.format(month1)//月供
        findViewById<TextView>(R.id.tv_loan_total).text = sumString.toString()//总还款
        findViewById<TextView>(R.id.tv_interest_total).text = interestString//总利息
        findViewById<TextView>(R.id.tv_load_year).text = df.format(time / 12).toString() //贷款年限
        return caculates
    }
}
