package done.otnqp.bdicfe27143.bed360.offer.tools.thread;

/**
 * DownloadFileUtils 的回调, 在主线程中调用
 */
public interface DownloadFileCallback {
	/** 下载进度: 已下载及总字节数 */
	public void threadListener(Long completedSize, Long totalSize);

	/** 下载完成, object 为下载的文件 */
	public void downloadSuccess(Object object);

	/**
	 * Called after the partial file is deleted; msg is the exception message prefixed with "下载失败:
	 * ".
	 */
	public void downloadError(Exception e, String msg);
}
