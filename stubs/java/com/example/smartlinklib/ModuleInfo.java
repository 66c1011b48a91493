// Stand-in for the SmartLink provisioning library's record of a Wi-Fi module that answered.
package com.example.smartlinklib;

public class ModuleInfo {

    final String mac;
    final String moduleIP;

    ModuleInfo(String mac, String moduleIP) {
        this.mac = mac;
        this.moduleIP = moduleIP;
    }

    @Override
    public String toString() {
        return mac + "@" + moduleIP;
    }
}
