package com.solvilix.model;

/** An app of the family (biz.model.App) with its package name, as the older screens read it. */
public class App extends com.solvilix.biz.model.App {
    public String identifier;
}
