// Stand-in for the vcode analytics SDK's identifier callback (com.vivo.vcodeimpl.identifier.IIdentifier).
package com.vivo.vcodeimpl.identifier;

public interface IIdentifier {
    String getGuid();
    String getSN();
    String getGaid();
    String getVaid();
    String getAaid();
    String getAsid();
    String getEmmcid();
    String getDid();
    String getOaid();
}
