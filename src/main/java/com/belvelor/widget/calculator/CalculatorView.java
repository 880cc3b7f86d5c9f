/*
 * A keypad widget that builds a number and can chain additions: btn_add is the only operator key
 * wired up, though calculate also handles -, * and /. Key presses arrive in onClick. setNum1
 * stores the left operand and the operator, calculate combines them with the digits typed since,
 * and showValue and updateDisplay push text to the TextView and the OnTextChangedListener.
 * inputBuffer holds the operand being typed, displayBuffer the text shown, and operatorPending
 * marks that an operator is waiting for its right operand. When an OnCalculatorClickListener is
 * set, digit keys are only passed to it and nothing is typed.
 */
package com.belvelor.widget.calculator;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelor.widget.IdRes;
import com.belvelor.widget.LayoutIds;

import java.math.BigDecimal;

/**
 * 自定义键盘
 */
public class CalculatorView extends LinearLayout implements View.OnClickListener {
    private StringBuffer inputBuffer = new StringBuffer(""); // 输入的字符串
    private BigDecimal firstOperand; // 运算符左边的值
    private BigDecimal secondOperand; // 运算符右边的值
    /**
     * Stays true until a point is typed into the current operand, so the point key adds at most
     * one '.' per operand.
     */
    private boolean inputStart = true;
    /**
     * Set when setNum1 takes a left operand, and cleared by calculate, clear and a division by
     * zero.
     */
    private boolean operatorPending = false;
    private String operator = null; // 运算符号
    /**
     * Keeps the last result, so an operator pressed with no input continues from it.
     */
    private String resultText = null; // 结果
    private TextView display;
    private OnTextChangedListener textListener;
    /**
     * Used both as the division precision and as the rounding for every result.
     */
    private int scale = 2;// 保留2位小数
    /**
     * What the TextView shows, including operator symbols such as "3+4", while inputBuffer holds
     * only the operand being typed.
     */
    private StringBuffer displayBuffer = new StringBuffer("");

    /**
     * 设置点击键盘的回调
     */
    public interface OnCalculatorClickListener {
        void onNumberClick(String number);
        void onEqualClick();
        void onClearClick();
    }

    public interface OnTextChangedListener {
        void onTextChanged(String text);
    }

    OnCalculatorClickListener clickListener = null;

    /**
     * Callers check first that operator is set and operatorPending is true, so firstOperand is
     * already set. With updateUI the listener hears the result again after showValue has already
     * sent it.
     */
    private void calculate(boolean updateUI) { // 算法控制器
        // A lone "-" cannot be parsed by BigDecimal, so nothing is computed.
        if (inputBuffer.toString().equals("-")) {
            return;
        }
        double result = 0;
        secondOperand = new BigDecimal(inputBuffer.toString());
        if (operator.equals("+")) {
            result = Arithmetic.add(firstOperand, secondOperand);
        }
        if (operator.equals("-")) {
            result = Arithmetic.subtract(firstOperand, secondOperand);
        }
        if (operator.equals("*")) {
            result = Arithmetic.multiply(firstOperand, secondOperand);
        }
        if (operator.equals("/")) {
            // BigDecimal.compareTo ignores scale, so "0", "0.0" and "0." all match and never reach
            // the division.
            if (secondOperand.compareTo(BigDecimal.ZERO) == 0) {
                // Reports an empty string to the listener and resets the operator state.
                // firstOperand and displayBuffer are left as they were, and the TextView goes on
                // showing displayBuffer.
                showValue("");
                inputBuffer = new StringBuffer("");
                operator = null;
                operatorPending = false;
                inputStart = true;
                return;
            }
            result = Arithmetic.divide3(firstOperand, secondOperand, scale);
        }
        // Example: 7.5 + 2.5 gives 10.0, whose text "10.0" splits into "10" and "0" and is trimmed
        // to "10". 1.25 + 1 gives "2.25" and is kept as it is.
        resultText = String.valueOf(Arithmetic.format(result, scale));
        String[] split = resultText.split("\\.");
        if (split[1].equals("0")) {
            resultText = split[0];
        }

        showValue(resultText);

        if (updateUI && textListener != null) {
            textListener.onTextChanged(resultText);
        }
        // The result becomes the operand being typed, so a following + continues from it.
        inputBuffer = new StringBuffer(resultText);
        inputStart = true;
        operatorPending = false;
        operator = null;
    }

    // 初始化界面
    private void initViews(Context context) {
        LayoutInflater li = LayoutInflater.from(context);

        // Inflates into this LinearLayout itself, so the findViewById calls below search the
        // keypad layout.
        li.inflate(LayoutIds.view_calculator, this);
        display = (TextView) findViewById(IdRes.tv_show);
        findViewById(IdRes.btn0).setOnClickListener(this);
        findViewById(IdRes.btn1).setOnClickListener(this);
        findViewById(IdRes.btn2).setOnClickListener(this);
        findViewById(IdRes.btn3).setOnClickListener(this);
        findViewById(IdRes.btn4).setOnClickListener(this);
        findViewById(IdRes.btn5).setOnClickListener(this);
        findViewById(IdRes.btn6).setOnClickListener(this);
        findViewById(IdRes.btn7).setOnClickListener(this);
        findViewById(IdRes.btn8).setOnClickListener(this);
        findViewById(IdRes.btn9).setOnClickListener(this);
        findViewById(IdRes.btn_add).setOnClickListener(this);
        findViewById(IdRes.btn_equal).setOnClickListener(this);
        findViewById(IdRes.btn_point).setOnClickListener(this);
        findViewById(IdRes.btn_clear).setOnClickListener(this);
    }

    private void showValue(String resultText2) {
        updateDisplay(resultText2, true);
    }

    private void updateDisplay(String resultText2, boolean updateUI) {
        // Always shows displayBuffer, not the argument. The argument only replaces inputBuffer
        // when it is non-empty, and it reaches the listener only when updateUI is true.
        display.setText(displayBuffer);
        if (!TextUtils.isEmpty(resultText2)) {
            inputBuffer = new StringBuffer(resultText2);
        }

        if (updateUI && textListener != null) {
            textListener.onTextChanged(resultText2);
        }
    }

    public void hideDisplay() {
        display.setVisibility(GONE);
    }

    // 默认值由外界传进来
    public void presetValue(String text) {
        // Seeds both buffers, so a preset value becomes the first operand. Empty text only clears
        // the TextView and leaves both buffers as they were.
        display.setText(text);
        if (!TextUtils.isEmpty(text)) {
            inputBuffer = new StringBuffer(text);
            displayBuffer = new StringBuffer(text);
        }
    }

    /**
     * Finishes a pending operation first, e.g. "3+4" returns "7" without pressing equals; the text
     * listener is told that result once, through showValue.
     */
    public String getResult() {
        if (operator != null && !inputBuffer.toString().equals("")
                && operatorPending) {
            calculate(false);
        }
        return inputBuffer.toString();
    }

    @Override
    public void onClick(View v) {
        // Every view registered in initViews is treated as a Button, because its label is read as
        // the key's value.
        Button btn = (Button) v;
        int id = v.getId();
        if (id == IdRes.btn_point) {

            if (clickListener != null) {
                clickListener.onNumberClick(".");
            }
            // Ignored while nothing has been typed, so an operand never starts with '.'.
            if (inputBuffer.toString().equals("")) {
                return;
            }
            if (inputStart == true) {
                inputBuffer.append(".");
                displayBuffer.append(".");
                showValue(inputBuffer.toString());
                inputStart = false;
            }
        } else if (id == IdRes.btn_clear) {

            if (clickListener != null) {
                clickListener.onClearClick();
            }
            // 清除操作
            display.setText("");
            // firstOperand and resultText survive a clear, so a + pressed right after a clear
            // continues from the last result.
            inputBuffer = new StringBuffer("");
            displayBuffer = new StringBuffer("");
            inputStart = true;
            operatorPending = false;
            operator = null;
        } else if (id == IdRes.btn_add) {
            // The button label, such as "+", becomes the operator string that calculate compares
            // against.
            setNum1(btn.getText().toString());
            // 计算操作
        } else if (id == IdRes.btn_equal) {
            // 等号操作

            if (!TextUtils.isEmpty(inputBuffer)) {
                // A result is computed only while an operator waits for its right operand.
                // Otherwise the listener just receives the current input.
                if (operator != null && !TextUtils.isEmpty(displayBuffer)
                        && operatorPending) {
                    calculate(true);
                } else {
                    if (textListener != null) {
                        textListener.onTextChanged(inputBuffer.toString());
                    }
                }

                // Restarts the shown text from the result. For example, after "3+4=" shows "7",
                // typing 5 gives "75" in both buffers.
                displayBuffer = new StringBuffer(inputBuffer);
                updateDisplay(inputBuffer.toString(), false);
            }

            if (clickListener != null) {
                clickListener.onEqualClick();
            }
        }else {
            // 其他按键
            if (clickListener != null) {
                clickListener.onNumberClick(btn.getText().toString());
            } else {
                // Digits are typed only when no click listener is set. The text listener hears
                // each digit only while no operator is set, that is, while the first operand is
                // being typed.
                displayBuffer.append(btn.getText().toString());
                inputBuffer.append(btn.getText().toString());
                updateDisplay(inputBuffer.toString(), TextUtils.isEmpty(operator));
            }
        }
    }

    public void setCalculatorClickListner(OnCalculatorClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setListener(OnTextChangedListener listener) {
        this.textListener = listener;
    }

    public void setNum1(String num) {
        // Pressing + again after "3+4" first folds the pending sum into 7, so chained additions
        // add up as they go.
        if (operator != null && !inputBuffer.toString().equals("") && operatorPending) {
            calculate(false);
        }
        // The symbol is added to the shown text only when no operator is set, so "3+" followed by
        // another + still shows "3+".
        if (TextUtils.isEmpty(operator)) {
            displayBuffer.append(num);
        }

        operator = num;

        // With no usable input, the last result becomes the left operand if there is one.
        // Otherwise the operator is stored and operatorPending keeps its old value.
        if (inputBuffer.toString().equals("") || inputBuffer.toString().equals("-")) {
            // 没输入的情况下,如果手上有上次的结果,就继续进行操作
            if (resultText != null) {
                firstOperand = new BigDecimal(resultText);
                showValue(resultText);
                resultText = null;
                operatorPending = true;// 说明有待处理的元算符要进行，
            }
        } else {
            firstOperand = new BigDecimal(inputBuffer.toString());
            showValue(inputBuffer.toString());
            inputBuffer = new StringBuffer("");
            resultText = null;
            operatorPending = true;// 说明有待处理的元算符要进行，
        }
        inputStart = true;
    }

    /**
     * 是否有 +
     * @param operateEnable
     */
    public void setOperateEnable(boolean operateEnable) {

        // Hides or shows btn_add, the only operator key that initViews wires up.
        if (operateEnable) {
            findViewById(IdRes.btn_add).setVisibility(VISIBLE);
        } else {
            findViewById(IdRes.btn_add).setVisibility(GONE);
        }
    }

    public void setPointVisible(boolean visible) {
        if (visible) {
            findViewById(IdRes.btn_point).setVisibility(VISIBLE);
        } else {
            findViewById(IdRes.btn_point).setVisibility(GONE);
        }
    }

    /**
     * Each constructor inflates and wires the keypad at once.
     */
    public CalculatorView(Context context) {
        super(context);
        initViews(context);
    }

    public CalculatorView(Context context, AttributeSet attr) {
        super(context, attr);
        initViews(context);
    }

    public CalculatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }
}
