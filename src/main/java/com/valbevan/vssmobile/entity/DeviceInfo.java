/*
 * A serializable record of one device's connection and display settings: identifier, connection
 * type, address, credentials, port, channel count, online state, push settings and view mode. The
 * full constructor, setDeviceType and setIsP2P keep deviceType and its text form isP2P in step, so
 * after any of them isP2P is the int's decimal text. setData overwrites this record's fields from
 * another one, and equals and hashCode depend on djLsh alone.
 */
package com.valbevan.vssmobile.entity;

import com.valbevan.vssmobile.utils.SystemUtils;

import java.io.Serializable;

/**
 * 设备对象
 * 列表中每一条设备对象信息
 *
 * 设备信息类
 *
 * 说明：
 * isP2PType   0-LAN,1-P2P,2-domain
 * pushType   推送类型 0-不支持报警  1-支持Cmds  2-支持apns   3-支持jpush
 * </p>
 */
public class DeviceInfo implements Serializable {


    private static final long serialVersionUID = 2838790099397564806L;
    /**
     * An int selection state kept apart from isChecked; no constructor sets either one and setData
     * copies neither, so both survive a setData call.
     */
    private int checkbox;
    private boolean isChecked;  //适用于选择设备，非批量删除

    String djLsh;    //设备唯一id
    /**
     * Values match the ZL_DEVICE_TYPE_* constants below; change it through setDeviceType or
     * setIsP2P so that isP2P follows.
     */
    int deviceType;   //isP2PType   0代表LAN,1代表P2P,2代表domain，-1代表无法识别
    String isP2P;       //isP2PType   0代表LAN,1代表P2P,2代表domain
    String pushType;   //推送类型 0-不支持报警  1-支持Cmds  2-支持apns   3-支持jpush
    String devname;
    String uuid;
    String ipaddr;
    String domain;
    String userName;      //用户名
    String passwd;      //密码
    String nPort;       //端口
    String nChnNum;
    String online;     //在线状态
    boolean isOwn;
    String photoPath;
    String remark;
    /**
     * Holds one of the P2PType_* constants, and only setP2PType changes it: both constructors
     * leave it at 0 and setData does not copy it.
     */
    int p2ptype = 0;      // vvnat = 0 ; mn=1;
    int pushstate = 0;
    String MNDevSDKVer = "";
    /**
     * Holds one of the ViewType_* constants.
     */
    int viewType;
    /**
     * The no-argument constructor sets it to -1, while the full constructor and setData take the
     * caller's value.
     */
    int did;

    public static final int P2PType_UNKNOWN = -1;
    /**
     * VVNAT设备类型，默认0
     */
    public static final int P2PType_VVNAT = 0;
    /**
     * MN设备类型，默认1
     */
    public static final int P2PType_MN = 1;

    /**
     * 界面显示类型0，普通360渲染显示
     */
    public static final int ViewType_General = 0;
    /**
     * 界面显示类型1，180渲染显示
     */
    public static final int ViewType_180 = 1;

    /**
     * 直连设备
     */
    public static final int ZL_DEVICE_TYPE_LAN = 0;
    /**
     * P2P设备
     */
    public static final int ZL_DEVICE_TYPE_P2P = 1;
    /**
     * 域名设备
     */
    public static final int ZL_DEVICE_TYPE_DO = 2;


    /**
     * Every string starts empty rather than null, except djLsh, which is "0"; as a result two
     * default-built objects compare equal and share a hash code.
     */
    public DeviceInfo() {
        /**
         * 初始化参数
         */
        djLsh = "0";
        deviceType = 0;
        isP2P = "";
        pushType = "";
        devname = "";
        uuid = "";
        ipaddr = "";
        domain = "";
        userName = "";
        passwd = "";
        nPort = "";
        nChnNum = "";
        online = "";
        isOwn = false;
        photoPath = "";
        remark = "";
        p2ptype = 0;
        pushstate = 0;
        MNDevSDKVer = "";
        viewType = 0;
        did = -1;

    }

    public DeviceInfo(String djLsh_v, String isP2PType_v, String pushType_v, String devName_v,
                      String uuid_v, String ipaddr_v, String domain_v, String userName_v, String passwd_v, String nPort_v,
                      String nChnNum_v, String online_v,String photoPath_v,String remark_v,int nDeviceType_v,boolean blnIsOwn_v,
                      int pushstate_v,String strMNDevSDKVer_v,int nViewType_v,int did_v) {
        djLsh = djLsh_v;
        deviceType = nDeviceType_v;
        // isP2P is derived from the int rather than taken from the isP2PType_v argument, e.g.
        // nDeviceType_v 2 gives "2".
        isP2P = deviceType + "";

        pushType = pushType_v;
        devname = devName_v;
        uuid = uuid_v;
        ipaddr = ipaddr_v;
        domain = domain_v;
        userName = userName_v;      //用户名
        passwd = passwd_v;      //密码
        nPort = nPort_v;       //端口
        nChnNum = nChnNum_v;
        online = online_v;     //在线状态
        isOwn = blnIsOwn_v;
        photoPath = photoPath_v;
        remark = remark_v;

        // p2ptype is not assigned here and keeps its initializer value 0, so a device of type
        // P2PType_MN needs a later setP2PType call.
        pushstate = pushstate_v;
        MNDevSDKVer = strMNDevSDKVer_v;
        viewType = nViewType_v;
        did = did_v;
    }

    /**
     * Copies field by field, with String references shared. p2ptype, checkbox and isChecked keep
     * this object's own values, and a null argument throws a NullPointerException on the first
     * field read.
     */
    public void setData(DeviceInfo devInfo_v) {
        djLsh = devInfo_v.djLsh;

        deviceType = devInfo_v.deviceType;
        isP2P = devInfo_v.isP2P; //依然赋值给它原先的参数

        pushType = devInfo_v.pushType;
        devname = devInfo_v.devname;
        uuid = devInfo_v.uuid;
        ipaddr = devInfo_v.ipaddr;
        domain = devInfo_v.domain;
        userName = devInfo_v.userName;      //用户名
        passwd = devInfo_v.passwd;      //密码
        nPort = devInfo_v.nPort;       //端口
        nChnNum = devInfo_v.nChnNum;
        online = devInfo_v.online;     //在线状态
        isOwn = devInfo_v.isOwn;
        photoPath = devInfo_v.photoPath;
        remark = devInfo_v.remark;

        pushstate = devInfo_v.pushstate;
        MNDevSDKVer = devInfo_v.MNDevSDKVer;
        viewType = devInfo_v.viewType;
        did = devInfo_v.did;
    }


    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }


    public int getCheckbox() {
        return checkbox;
    }

    public void setCheckbox(int checkbox) {
        this.checkbox = checkbox;
    }

    public String getDjLsh() {
        return djLsh;
    }

    public void setDjLsh(String djLsh) {
        this.djLsh = djLsh;
    }

    public int getDid(){
        return did;
    }

    public void setDid(int did){
        this.did = did;
    }


    public String getIsP2P() {
        return isP2P;
    }

    public void setIsP2P(String isP2P) {
        // The parsed int goes through setDeviceType, so isP2P is rebuilt from the int rather than
        // stored as passed; e.g. "1" ends as deviceType 1 and isP2P "1".
        int nDeviceType_v = SystemUtils.ConvertStringToInt(isP2P,0);
        setDeviceType(nDeviceType_v);
    }

    public  int getDeviceType(){
        return deviceType;
    }

    public void setDeviceType(int nDeviceType_v){
        deviceType = nDeviceType_v;
        // Keeps the text form in step, e.g. setDeviceType(-1) leaves isP2P as "-1".
        isP2P = deviceType +"";
    }

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public String getDevname() {
        return devname;
    }

    public void setDevname(String devname) {
        this.devname = devname;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getIpaddr() {
        return ipaddr;
    }

    public void setIpaddr(String ipaddr) {
        this.ipaddr = ipaddr;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public String getnPort() {
        return nPort;
    }

    public void setnPort(String nPort) {
        this.nPort = nPort;
    }

    public String getnChnNum() {
        return nChnNum;
    }

    public void setnChnNum(String nChnNum) {
        this.nChnNum = nChnNum;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public boolean getIsOwn() {
        return isOwn;
    }

    public void setIsOwn(boolean isOwn) {
        this.isOwn = isOwn;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }


    public int getP2PType() {
        return p2ptype;
    }

    public void setP2PType(int p2ptype) {
        this.p2ptype = p2ptype;
    }

    public int getPushstate() {
        return pushstate;
    }

    public void setPushstate(int pushstate) {
        this.pushstate = pushstate;
    }

    public void  setMNDevSDKVer(String strMNDevSDKVer){
        MNDevSDKVer = strMNDevSDKVer;
    }

    public String getMNDevSDKVer(){
        return MNDevSDKVer;
    }

    public void setViewType(int nViewType){
        viewType = nViewType;
    }

    public int getViewType(){
        return viewType;
    }

    @Override
    public boolean equals(Object object) {
        // Two DeviceInfo objects are equal when their djLsh strings match, whatever their other
        // fields hold.
        if(object instanceof DeviceInfo){
            DeviceInfo devInfo =(DeviceInfo)object;
            return this.djLsh.equals(devInfo.djLsh);
        }else {
            // Any other type falls through to Object.equals, which is true only for the same
            // instance and false for null.
            return super.equals(object);
        }
    }

    @Override
    public int hashCode() {
        // A null djLsh hashes to 0, and equal djLsh values give equal hashes, which matches equals
        // for hash-based collections.
        return djLsh == null ? 0 : djLsh.hashCode();
    }
}
