/*
 * Describes a user's check-in state: the day count, whether today is checked and whether it is
 * finished, a task list, share image, note, messages and share URLs. Each Task holds its own
 * texts, names, flags and status codes, and a Meta with a URL and time and count values. Task sits
 * inside Checkin and Meta inside Task as non-static inner classes.
 */
package com.solvilix.community.model;

import com.solvilix.biz.checkin.sdk.ShareMsg;
import com.solvilix.biz.common.model.ChannelShareUrl;
import com.solvilix.model.Model;

import java.util.List;

public class Checkin extends Model {

  public long id;
  public int numCheckinDays;
  public boolean checked;
  public boolean finished;
  public List<Task> tasks;
  public String shareImage;
  public String userNote;
  public ShareMsg msgs;
  public ChannelShareUrl shareUrls;

  public class Task extends Model {
    public Meta meta;
    public String info;
    public String msg;
    public String tip;
    public String redirectUrl;
    public String name;
    public String taskNameCn;
    public String taskNameEn;
    public boolean finished;
    public boolean dailyInitFinished;
    public int status;
    public int isInPlan;

    public class Meta extends Model {
      public String url;
      public int usedTime;
      public int numLeft;
      public int numToday;
    }

  }

}
