/*
 * Wrapper model whose data field holds the batch list of quotes.
 */
package com.solvilix.api.quote.model;

import com.solvilix.base.http.Model;

import java.util.List;

public class Quotes extends Model {

  public List<Quote> data;
}
