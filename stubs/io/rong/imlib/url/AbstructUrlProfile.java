// Stand-in for the native IM library's server address profile; its hidden addresses stay undecoded.
package io.rong.imlib.url;

import io.rong.imlib.navigation.ServerAddressData;

import java.util.List;

public abstract class AbstructUrlProfile {
    public abstract List<ServerAddressData> getHumanNaviUrlList();

    public abstract ServerAddressData getHumanLogUrl();

    public abstract ServerAddressData getHumanStatsUrl();

    public abstract List<String> getHumanCloudConfigUrlList();

    /** The addresses are hidden on purpose: nothing here decodes them. */
    protected String getUrlFromBase64(String base64) {
        throw new UnsupportedOperationException("hidden addresses are not decoded");
    }
}
