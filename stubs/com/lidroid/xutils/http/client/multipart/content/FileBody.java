// Stand-in for xUtils 2 (com.lidroid.xutils) http.client.multipart.content.FileBody: a file part of a
// multipart entity with its mime type, here Apache httpmime's FileBody.
package com.lidroid.xutils.http.client.multipart.content;

import java.io.File;

@SuppressWarnings("deprecation")
public class FileBody extends org.apache.http.entity.mime.content.FileBody {

    public FileBody(File file, String mimeType) {
        super(file, mimeType);
    }
}
