// Stand-in for the cloud-drive SDK's HealthOutInterfaceSafService result type (the SDK is not served).
package com.jd.open.api.sdk.domain.IC_API.HealthOutInterfaceSafService;

import com.jd.open.api.sdk.domain.ResultMessage;

public class Message extends ResultMessage {
}
