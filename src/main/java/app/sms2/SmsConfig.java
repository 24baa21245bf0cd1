/*
 * Mutable settings for sending SMS and MMS: APN, MMSC URL, proxy, gateway and server strings,
 * several flags, a priority and the subscription to send from. Values come from the full
 * constructor or the no-arg defaults and can be changed through setters. SubscriptionSmsManager
 * reads the subscription id to choose an SmsManager.
 */
package app.sms2;

import android.os.Build;

public class SmsConfig {
   private String signature;
   private String apnName;
   private String mmscUrl;
   private String proxyHost;
   private boolean mmsEnabled;
   private boolean deliveryReport;
   private boolean enabled;
   private int priority;
   private String gateway;
   private boolean wapEnabled;
   private boolean roaming;
   private boolean secure;
   private String server;
   /**
    * -1 means no particular subscription, and SubscriptionSmsManager then falls back to the
    * default SmsManager.
    */
   private int subscriptionId;
   private String userName;
   private boolean keepAlive;
   private String userAgent;

   /**
    * signature, userAgent and userName always start as empty strings and can only be set
    * afterwards. A null subscriptionId becomes -1, and any other value is kept on every API level,
    * unlike in setSubscriptionId.
    */
   public SmsConfig(String apnName, String mmscUrl, String proxyHost, boolean enabled, boolean deliveryReport, boolean wapEnabled, boolean roaming, boolean secure, String gateway, String server, boolean mmsEnabled, int priority, boolean keepAlive, Integer subscriptionId) {
      this.subscriptionId = -1;
      this.apnName = apnName;
      this.mmscUrl = mmscUrl;
      this.proxyHost = proxyHost;
      this.signature = "";
      this.userAgent = "";
      this.userName = "";
      this.enabled = enabled;
      this.deliveryReport = deliveryReport;
      this.wapEnabled = wapEnabled;
      this.roaming = roaming;
      this.secure = secure;
      this.gateway = gateway;
      this.server = server;
      this.mmsEnabled = mmsEnabled;
      this.priority = priority;
      this.setKeepAlive(keepAlive);
      this.subscriptionId = subscriptionId != null ? subscriptionId : -1;
   }

   /**
    * Defaults are an empty APN, MMSC, gateway and server, and proxy host "0". enabled, MMS and
    * keep-alive are on, the other flags are off, priority is 3 and subscription is -1.
    */
   public SmsConfig() {
      this("", "", "0", true, false, false, false, false, "", "", true, 3, true, -1);
   }

   public String getSignature() {
      return this.signature;
   }

   public boolean isDeliveryReport() {
      return this.deliveryReport;
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   public String getApnName() {
      return this.apnName;
   }

   public String getProxyHost() {
      return this.proxyHost;
   }

   public String getServer() {
      return this.server;
   }

   public String getMmscUrl() {
      return this.mmscUrl;
   }

   public boolean isMmsEnabled() {
      return this.mmsEnabled;
   }

   public int getPriority() {
      return this.priority;
   }

   public String getGateway() {
      return this.gateway;
   }

   public boolean isWapEnabled() {
      return this.wapEnabled;
   }

   public boolean isRoaming() {
      return this.roaming;
   }

   public boolean isSecure() {
      return this.secure;
   }

   public int getSubscriptionId() {
      return this.subscriptionId;
   }

   /**
    * Stores -1 below API 22 (LOLLIPOP_MR1), where the per-subscription SmsManager lookup doesn't
    * exist, and also when given null. For example, setSubscriptionId(3) on API 21 stores -1.
    */
   public void setSubscriptionId(Integer subscriptionId) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && subscriptionId != null) {
         this.subscriptionId = subscriptionId;
      } else {
         this.subscriptionId = -1;
      }

   }

   public String getUserName() {
      return this.userName;
   }

   public boolean isKeepAlive() {
      return this.keepAlive;
   }

   public String getUserAgent() {
      return this.userAgent;
   }

   public void setWapEnabled(boolean wapEnabled) {
      this.wapEnabled = wapEnabled;
   }

   public void setRoaming(boolean roaming) {
      this.roaming = roaming;
   }

   public void setSecure(boolean secure) {
      this.secure = secure;
   }

   public void setUserName(String userName) {
      this.userName = userName;
   }

   public void setKeepAlive(boolean keepAlive) {
      this.keepAlive = keepAlive;
   }

   public void setUserAgent(String userAgent) {
      this.userAgent = userAgent;
   }

   public void setSignature(String signature) {
      this.signature = signature;
   }

   public void setDeliveryReport(boolean deliveryReport) {
      this.deliveryReport = deliveryReport;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public void setApnName(String apnName) {
      this.apnName = apnName;
   }

   public void setProxyHost(String proxyHost) {
      this.proxyHost = proxyHost;
   }

   public void setMmscUrl(String mmscUrl) {
      this.mmscUrl = mmscUrl;
   }

   public void setMmsEnabled(boolean mmsEnabled) {
      this.mmsEnabled = mmsEnabled;
   }

   public void setPriority(int priority) {
      this.priority = priority;
   }

   public void setGateway(String gateway) {
      this.gateway = gateway;
   }
}
