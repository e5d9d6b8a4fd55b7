/*
 * Serializable pair of strings, a state text and a time, each with a getter and setter;
 * PaymentDetailAdapter shows doc_state and dt as each row's content and time.
 */
package com.gardarel.property.entity;

import java.io.Serializable;

public class PaymentStatesInfo implements Serializable {

    private static final long serialVersionUID = 8733911602463558248L;

    private String doc_state;
    private String dt;

    public String getDoc_state() {
        return doc_state;
    }

    public void setDoc_state(String doc_state) {
        this.doc_state = doc_state;
    }

    public String getDt() {
        return dt;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }
}
