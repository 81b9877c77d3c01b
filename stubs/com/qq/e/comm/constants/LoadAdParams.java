// Plain stand-in of the Tencent ad SDK (com.qq.e): extra load parameters of an ad (no real service here).
package com.qq.e.comm.constants;

public class LoadAdParams {
}
