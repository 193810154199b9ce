/*
 * Declaration order sets the ordinals, so inserting or reordering constants shifts PAYMENT's
 * index.
 */
package com.ixtalia.mapool.activity;

/**
 * Steps a member must complete before ordering. PAYMENT.ordinal() equals NavItem.PAYMENT.ordinal(),
 * the drawer index of the payment screen.
 */
public enum SetupStep {
    PROFILE,
    PAYMENT
}
