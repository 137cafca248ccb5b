package com.solvilix.biz.feedback.sdk.help;

/** A help article fetched by its id (HelpService): the FAQDetail model. */
public class HelpDetail extends FAQDetail {
}
