package com.lornevan.corder.bean;

/**
 * An open accepted order: the same fields as AcceptOrderDoneListBean1.
 */
public class AcceptOrderUndoListBean1 extends AcceptOrderDoneListBean1 {

	private static final long serialVersionUID = 1L;

}
