/*
 * Carries one page of group members together with ipp and total counts.
 */
package com.solvilix.biz.group.sdk.group;

import com.solvilix.model.Model;

import java.util.List;

public class GroupUserPage extends Model {
  public int ipp;
  public int total;
  public List<Member> members;
}
