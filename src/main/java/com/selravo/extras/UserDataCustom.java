/*
 * Pairs a string tag with an EnemyBase as one serializable value. The no-argument constructor
 * leaves both fields null.
 */
package com.selravo.extras;

import com.selravo.object.enemies.EnemyBase;

import java.io.Serializable;

public class UserDataCustom implements Serializable {
	String mString;
	EnemyBase mObject;
	private static final long serialVersionUID = 1L;

	public UserDataCustom() {

	}

	public UserDataCustom(String pString, EnemyBase pObject) {
		this.mString = pString;
		this.mObject = pObject;
	}

	public String getString() {
		return this.mString;
	}

	public EnemyBase getObject() {
		return this.mObject;
	}
}
