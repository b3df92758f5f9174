package io.agora.whiteboard.netless.service.bean;

/** NetlessService.roomJoin 的应答（Gson 模型）；调用方不读取其中字段。 */
public class ResponseBody {
}
