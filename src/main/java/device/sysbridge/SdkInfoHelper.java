/*
 * Records which application package uses which SDK version, in a JSON file at a fixed path.
 * getVersion supplies the version string and SdkInfoEntry carries one record. The inner
 * SdkInfoStore needs an enclosing SdkInfoHelper, so it is reached through createStore; it reads
 * and rewrites the file. saveEntry loads the current list, replaces any record for the same
 * package, and writes the whole list back as one object holding an array under the root key.
 */
package device.sysbridge;

import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import logger.Log2;

/**
 * 记录SDK版本信息的工具类
 */
public class SdkInfoHelper {

	public String getVersion() {
		return "3.06.001";
	}

	public SdkInfoStore createStore() {
		return new SdkInfoStore();
	}

	/**
	 * Plain holder for one record; the two rfu fields are optional and saveEntry writes them only
	 * when they are non-empty.
	 */
	public static class SdkInfoEntry {
		public String packageName;
		public String sdkVersion;
		public String rfu1;

		public String rfu2;

		public String getRfu1() {
			return rfu1;
		}

		public String getRfu2() {
			return rfu2;
		}

		public String getPackageName() {
			return packageName;
		}

		public String getSdkVersion() {
			return sdkVersion;
		}

		public void setRfu1(String rfu1) {
			this.rfu1 = rfu1;
		}

		public void setRfu2(String rfu2) {
			this.rfu2 = rfu2;
		}

		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}

		public void setSdkVersion(String sdkVersion) {
			this.sdkVersion = sdkVersion;
		}
	}

	/**
	 * SDK信息存储类
	 */
	public class SdkInfoStore {
		/**
		 * 系统级信息存储的默认文件路径
		 */
		public String configPath = "/private/config/NexgoSmartSDKInfo.txt";

		/**
		 * The file holds one object whose rootKey member is an array of entry objects, each using
		 * the four keys below; loadEntries and saveEntry must agree on these names.
		 */
		public final String rootKey = "SmartSDKInfo";

		public final String packageNameKey = "packageName";
		public final String sdkVersionKey = "sdkVersion";

		public final String rfu1Key = "rfu1";
		public final String rfu2Key = "rfu2";


		/**
		 * 加载存储的SDK调用信息列表
		 *
		 * @return SDK调用列表
		 */
		public List<SdkInfoEntry> loadEntries() {

			// Returns null, not an empty list, both when the file is missing and when reading or
			// parsing fails, so callers must handle null.
			File configFile = new File(configPath);
			if (!configFile.exists()) {
				// 文件不存在则直接返回null
				return null;
			}
			// 文件存在
			try (InputStream in = new FileInputStream(configFile)) {
				// The file is read into one buffer sized from available(), then parsed from the
				// resulting string.
				byte[] buf = new byte[in.available()];
				int len = in.read(buf);
				Log2.d("len=" + len);
				String contentJson = new String(buf);
				StringReader reader = new StringReader(contentJson);
				JsonReader jsonReader = new JsonReader(reader);
				List<SdkInfoEntry> list = new ArrayList<>();
				// 首先存在一级的
				jsonReader.beginObject();
				// Top-level members other than rootKey, and unknown keys inside an entry, are
				// passed over with skipValue, so extra data in the file is tolerated.
				while (jsonReader.hasNext()) {
					String name = jsonReader.nextName();
					if (rootKey.equals(name)) {
						// 读取二级的infoArray；
						jsonReader.beginArray();
						try {
							// 读取三级的Info实例；
							while (jsonReader.hasNext()) {
								jsonReader.beginObject();
								SdkInfoEntry info = new SdkInfoEntry();
								// Each entry object becomes one SdkInfoEntry; a key absent from
								// the file leaves that field null.
								while (jsonReader.hasNext()) {
									String tagName = jsonReader.nextName();
									if (packageNameKey.equals(tagName)) {
										info.setPackageName(jsonReader.nextString());
									} else if (sdkVersionKey.equals(tagName)) {
										info.setSdkVersion(jsonReader.nextString());
									} else if (rfu1Key.equals(tagName)) {
										info.setRfu1(jsonReader.nextString());
									} else if (rfu2Key.equals(tagName)) {
										info.setRfu2(jsonReader.nextString());
									} else {
										jsonReader.skipValue();
									}
								}
								// 读取完毕
								list.add(info);
								jsonReader.endObject();
							}
						} catch (IllegalStateException e) {
							// A structural error inside the array is logged and breaks out of the
							// top-level loop.
							Log2.e("read error");
							break;
						}
						jsonReader.endArray();
					} else {
						jsonReader.skipValue();
					}
				}
				jsonReader.endObject();
				jsonReader.close();
				return list;
			} catch (IOException | IllegalStateException e) {
				Log2.f("获取文件内容异常", e.toString());
				return null;
			}
		}

		/**
		 * 保存SDK调用信息到系统侧
		 *
		 * @param entry 需要保存的SDK调用信息实例
		 */
		public void saveEntry(SdkInfoEntry entry) {

			// Both package name and version are required; an entry missing either one is logged
			// and nothing is written.
			if (null == entry || TextUtils.isEmpty(entry.getPackageName())
					|| TextUtils.isEmpty(entry.getSdkVersion())) {
				Log2.e("parameter error");
				return;
			}
			// 先加载已经存在的列表
			List<SdkInfoEntry> oldInfos = loadEntries();
			if (null == oldInfos || 0 == oldInfos.size()) {
				// 初始
				oldInfos = new ArrayList<>();
			} else {
				// 查看是否在保存列表中
				for (SdkInfoEntry info : oldInfos) {
					// Only the first record with the same package name is removed. Breaking right
					// after remove also stops the for-each from continuing over a modified list,
					// which would throw ConcurrentModificationException.
					if (info.getPackageName().equals(entry.getPackageName())) {
						// 保存过
						oldInfos.remove(info);
						break;
					}
				}
			}
			// Example: the file holds [A 3.05, B 3.06]; saving A with 3.06.001 removes the old A
			// and appends the new one, giving [B 3.06, A 3.06.001], so the most recent save ends
			// up last.
			oldInfos.add(entry);
			Log2.d("info list size:{}", oldInfos.size());

			// 开始写入文件
			try {
				// 保存到系统侧
				Log2.d("path:{}", configPath);
				File target = new File(configPath);
				// The file is deleted and recreated, so the write starts from an empty file.
				if (target.exists()) {
					boolean ret = target.delete();
					Log2.d("file delete:{}", ret);
					boolean ret2 = target.createNewFile();
					Log2.d("file create:{}", ret2);
				} else {
					// 文件不存在，则创建
					boolean ret = target.createNewFile();
					Log2.d("file create2:{}", ret);
				}

				// Both writer and stream close at the end of the try-with-resources block, which
				// flushes the JSON to the file.
				try (FileOutputStream out = new FileOutputStream(target);
					 JsonWriter writer = new JsonWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8))) {
					// 初始化
					writer.beginObject();
					writer.name(rootKey);
					writer.beginArray();
					// 开始遍历列表
					for (int i = 0; i < oldInfos.size(); i++) {
						// 按照JSON格式回写到目标文件
						writer.beginObject();
						SdkInfoEntry infoEntry = oldInfos.get(i);
						writer.name(packageNameKey).value(infoEntry.getPackageName());
						writer.name(sdkVersionKey).value(infoEntry.getSdkVersion());
						// 拓展字段
						if (!TextUtils.isEmpty(infoEntry.getRfu1())) {
							writer.name(rfu1Key).value(infoEntry.getRfu1());
						}
						// 拓展字段
						if (!TextUtils.isEmpty(infoEntry.getRfu2())) {
							writer.name(rfu2Key).value(infoEntry.getRfu2());
						}
						writer.endObject();
					}

					writer.endArray();
					writer.endObject();
				}
			} catch (FileNotFoundException e) {
				Log2.f("文件VendorSmartSDKInfo异常", e.toString());
			} catch (IOException | NullPointerException e) {
				Log2.f("文件异常", e.toString());
			}
		}
	}
}
