package cn.belmemex.toutiao.util;

// MainActivity declares a field of this type; nothing calls it.
public class PermissionHelper {
}
