// Stand-in for xUtils 2 (com.lidroid.xutils) http.client.multipart.MultipartEntity: a multipart/form-data
// request entity, here Apache httpmime's MultipartEntity (same addPart(name, body) use).
package com.lidroid.xutils.http.client.multipart;

@SuppressWarnings("deprecation")
public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {

    public MultipartEntity() {
        super();
    }
}
