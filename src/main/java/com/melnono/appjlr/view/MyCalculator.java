/*
 * A calculator keypad that keeps a running result in firstNumber and the number being typed in
 * secondNumber, and applies operators left to right with BigDecimal, so there is no precedence.
 * Digit, dot, sign and delete keys edit only secondNumber. Operator, equals and percent keys first
 * call calculate(), which folds secondNumber into firstNumber using the pending operator in take
 * and then clears secondNumber. The display always shows show, which holds either the number being
 * typed or the latest result.
 */
package com.melnono.appjlr.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnono.appjlr.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.math.BigDecimal;

public class MyCalculator extends LinearLayout implements View.OnClickListener {

    /**
     * Display only: the keys write every value to it and it is never read back.
     */
    private EditText et_print;
    /**
     * Left operand and running result; it stays empty until the first operator or equals key moves
     * a typed number into it.
     */
    private String firstNumber = "";
    /**
     * Number being typed; calculate() empties it after each fold.
     */
    private String secondNumber = "";
    private View rootView;
    /**
     * Text last put on the display; the sign key compares it with both operands to decide which
     * one to negate.
     */
    private String show = "0";

    enum Counts {
        ADD, MINUS, MULTIPLY, DIVIDE, MARK, ROOT;

        /**
         * Parses both operands as BigDecimal, applies this operator, and returns the result as a
         * string with trailing fractional zeros removed.
         */
        public String Values(String first, String second) {
            BigDecimal num1 = new BigDecimal(first);
            BigDecimal num2 = new BigDecimal(second);
            BigDecimal num3 = BigDecimal.valueOf(0);
            String result;
            switch (this) {
                case ADD:
                    //加
                    num3 = num1.add(num2);
                    break;
                case MINUS:
                    //减
                    num3 = num1.subtract(num2);
                    break;
                case MULTIPLY:
                    //乘
                    num3 = num1.multiply(num2);
                    break;
                case DIVIDE:
                    //除
                    num3 = num1.divide(num2, 12, BigDecimal.ROUND_HALF_UP);
                    break;
            }
            result = num3.toString();
            // Trimming runs only when a decimal point is present, so integer results such as "100"
            // keep their zeros.
            if (result.indexOf(".") > 0) {
                //去掉多余的0
                result = result.replaceAll("0+?$", "");
                //如最后一位为.则去掉
                result = result.replaceAll("[.]$", "");
            }
            return result;

        }
    }

    /**
     * Pending operator, null until the first operator key is pressed; the AC key does not reset
     * it.
     */
    private Counts take = null;

    private Context mContext;

    public MyCalculator(Context context) {
        super(context);
        mContext = context;
        init();
    }


    public MyCalculator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }


    public MyCalculator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * Inflates the keypad layout into this view and registers this view as the click listener for
     * every key, so onClick handles all input.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.layout_my_calculator, this, true);
        et_print = findViewById(R.id.et_print);
        et_print.setEnabled(false);
        findViewById(R.id.tv_0).setOnClickListener(this);
        findViewById(R.id.tv_1).setOnClickListener(this);
        findViewById(R.id.tv_2).setOnClickListener(this);
        findViewById(R.id.tv_3).setOnClickListener(this);
        findViewById(R.id.tv_4).setOnClickListener(this);
        findViewById(R.id.tv_5).setOnClickListener(this);
        findViewById(R.id.tv_6).setOnClickListener(this);
        findViewById(R.id.tv_7).setOnClickListener(this);
        findViewById(R.id.tv_8).setOnClickListener(this);
        findViewById(R.id.tv_9).setOnClickListener(this);
        findViewById(R.id.tv_dot).setOnClickListener(this);
        findViewById(R.id.tv_equal).setOnClickListener(this);
        findViewById(R.id.tv_add).setOnClickListener(this);
        findViewById(R.id.tv_minus).setOnClickListener(this);
        findViewById(R.id.tv_multiply).setOnClickListener(this);
        findViewById(R.id.tv_divide).setOnClickListener(this);
        findViewById(R.id.tv_ac).setOnClickListener(this);
        findViewById(R.id.tv_np).setOnClickListener(this);
        findViewById(R.id.tv_percent).setOnClickListener(this);
        findViewById(R.id.iv_delete).setOnClickListener(this);

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_0:
            case R.id.tv_1:
            case R.id.tv_2:
            case R.id.tv_3:
            case R.id.tv_4:
            case R.id.tv_5:
            case R.id.tv_6:
            case R.id.tv_7:
            case R.id.tv_8:
            case R.id.tv_9:
                String num = ((TextView) view).getText().toString();
                // The zero key never produces leading zeros: an empty or "0" entry stays "0", and
                // any other entry gets a zero appended.
                if ("0".equals(num)) {
                    if (TextUtils.isEmpty(secondNumber) || "0".equals(secondNumber)) {
                        //为空或为0时数字重置
                        secondNumber = num;
                    } else {
                        //第二个数字不为空则叠加
                        secondNumber += num;
                    }
                    show = secondNumber;
                    et_print.setText(show);

                } else {
                    // A lone "0" is replaced by the new digit, so "0" then "7" gives "7"; an empty
                    // entry simply becomes the digit.
                    if ("0".equals(secondNumber)) {
                        //等于0时数字重置
                        secondNumber = num;
                    } else {
                        //第二个数字不为0则叠加
                        secondNumber += num;
                    }
                    show = secondNumber;
                    et_print.setText(show);
                }

                break;
            case R.id.tv_dot:
                //点击.
                if (!secondNumber.contains(".")) {
                    //防止输入1.2...
                    if (TextUtils.isEmpty(secondNumber)) {
                        //如果首位输入了. 变为0.
                        secondNumber += "0.";
                    } else {
                        secondNumber += ".";
                    }
                    show = secondNumber;
                    et_print.setText(show);
                }
                break;
            case R.id.tv_equal:
                //等于号
                if (!calculate()) {
                    et_print.setText(show);
                }
                break;
            case R.id.tv_add:
            case R.id.tv_minus:
            case R.id.tv_multiply:
            case R.id.tv_divide:
                // The pending operation is folded before the new operator is stored, so 2 + 3 ×
                // shows 5 and then waits for the next operand.
                calculate();
                if (view.getId() == R.id.tv_add) {
                    take = Counts.ADD;
                } else if (view.getId() == R.id.tv_minus) {
                    take = Counts.MINUS;
                } else if (view.getId() == R.id.tv_multiply) {
                    take = Counts.MULTIPLY;
                } else if (view.getId() == R.id.tv_divide) {
                    take = Counts.DIVIDE;
                }
                et_print.setText(show);

                break;
            // take is left as it was, but the empty firstNumber makes calculate() treat the next
            // typed number as the first operand.
            case R.id.tv_ac:
                show = "0";
                secondNumber = "";
                firstNumber = "";
                et_print.setText(show);
                break;
            case R.id.tv_np:
                //正负号
                if (!TextUtils.isEmpty(show) && !"0".equals(show)) {
                    if (show.equals(secondNumber)) {
                        if (!secondNumber.contains("-")) {
                            secondNumber = "-" + secondNumber;
                        } else {
                            secondNumber = secondNumber.substring(1, secondNumber.length());
                        }
                        show = secondNumber;

                    } else if (show.equals(firstNumber)) {
                        if (!firstNumber.contains("-")) {
                            firstNumber = "-" + firstNumber;
                        } else {
                            firstNumber = firstNumber.substring(1, firstNumber.length());
                        }
                        show = firstNumber;
                    }
                    et_print.setText(show);
                }
                break;
            case R.id.tv_percent:
                //百分比
                if (!TextUtils.isEmpty(secondNumber)) {
                    calculate();
                    firstNumber = new BigDecimal(firstNumber)
                            .divide(BigDecimal.valueOf(100), 12, BigDecimal.ROUND_UP)
                            .stripTrailingZeros()//去除无用的0
                            .toPlainString();
                    show = firstNumber;
                    et_print.setText(show);
                }
                break;
            case R.id.iv_delete:
                // Removes the last character of the typed number; "-5" becomes "-", which is
                // cleared to empty, and the display then shows "0".
                if (!TextUtils.isEmpty(secondNumber) && !"0".equals(secondNumber)) {
                    secondNumber = secondNumber.substring(0, secondNumber.length() - 1);
                    if ("-".equals(secondNumber)) {
                        secondNumber = "";
                    }
                    if (TextUtils.isEmpty(secondNumber))
                        show = "0";
                    else
                        show = secondNumber;
                    et_print.setText(show);
                }

        }
        // Reports the click to the analytics SDK after every key has been handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Returns true only when the operator is divide and the entry is zero; it then writes the
     * error text and leaves both operands unchanged. Otherwise it returns false, including when
     * there is no entry to fold.
     */
    private boolean calculate() {
        //计算结果
        boolean flag = false;
        if (!TextUtils.isEmpty(secondNumber)) {
            // The entry is compared by numeric value, so "0." also counts as zero.
            if (take == Counts.DIVIDE && !TextUtils.isEmpty(firstNumber)
                    && new BigDecimal(secondNumber).signum() == 0) {
                et_print.setText("错误");
                return true;
            }
            // No left operand or no operator yet: the typed number becomes the left operand
            // instead of being combined.
            if (TextUtils.isEmpty(firstNumber) || take == null) {
                //输入第一个数字（尚未选择运算符时以新数字为准）
                firstNumber = secondNumber;
                secondNumber = "";
            } else {
                //数字运算
                firstNumber = take.Values(firstNumber, secondNumber);
                secondNumber = "";
            }
            show = firstNumber;
        }
        return flag;
    }
}
