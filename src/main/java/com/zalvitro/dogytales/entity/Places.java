package com.zalvitro.dogytales.entity;

import java.io.Serializable;

/**
 * Serializable class with no fields or methods beyond its version id.
 */
public class Places implements Serializable {
	private static final long serialVersionUID = 1L;
}
