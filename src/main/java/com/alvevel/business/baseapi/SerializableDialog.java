/*
 * Extends DlgParams with one Serializable payload, stored and returned by reference through a
 * plain setter and getter.
 */
package com.alvevel.business.baseapi;

import com.alvevel.business.widget.standdlg.DlgParams;

import java.io.Serializable;

/**
 * 弹窗实体类，存储弹窗需要内容，以及弹窗数据对象
 */
public class SerializableDialog extends DlgParams {
    private Serializable data;

    public Serializable getData() {
        return data;
    }

    public void setData(Serializable data) {
        this.data = data;
    }

}
