package com.solvilix.biz.insurance.other;

/** Posted when the user's insurances changed, so the list loads again. */
public class InsuranceRefreshEvent {
}
