/*
 * Serializable type holding only a version id, with no fields or behaviour.
 */
package com.gardarel.repairrecord.entity;

import java.io.Serializable;

public class NewSeeRepairRecordType implements Serializable {


    private static final long serialVersionUID = -5741837371809127477L;
}
