package com.zenverex.onlineconsultation_android;

import com.hyphenate.easeui.EaseConstant;

/**
 * 常量
 */
public class Constant extends EaseConstant{
}
