/*
 * Read-only holder of one picture path, exposed through getPicPath.
 */
package com.normenex.petroleumstudy.ui.main.bean;

import com.valbevik.framework.bean.BeFxtx;

public class BeAutoScroll extends BeFxtx {
	private String picPath;

	public String getPicPath() {
		return picPath;
	}
}
