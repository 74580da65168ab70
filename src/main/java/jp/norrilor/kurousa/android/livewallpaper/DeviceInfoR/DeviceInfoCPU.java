/*
 * Reads the frequencies of each CPU core, in kHz, from the cpufreq files of its cpuN folder; a core
 * whose file is missing or unreadable reads 0.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoR;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class DeviceInfoCPU {
	/**
	 * The folder that holds cpu0, cpu1 and so on.
	 */
	static String sCpuDir = "/sys/devices/system/cpu/";

	/**
	 * Counts the cpuN folders.
	 */
	public int getNumberOfCPUCores() {
		int cores = 0;
		String[] names = new File(sCpuDir).list();
		if (names != null) {
			for (String name : names) {
				if (name.matches("cpu[0-9]+")) {
					cores++;
				}
			}
		}
		return cores;
	}

	public int[] getCPUMaxFreqKHz() {
		return readFreqKHz("cpuinfo_max_freq");
	}

	public int[] getCPUMinFreqKHz() {
		return readFreqKHz("cpuinfo_min_freq");
	}

	public int[] getCPUCurFreqKHz() {
		return readFreqKHz("scaling_cur_freq");
	}

	private int[] readFreqKHz(String file) {
		int[] freq = new int[getNumberOfCPUCores()];
		for (int i = 0; i < freq.length; i++) {
			try (BufferedReader br = new BufferedReader(
					new FileReader(sCpuDir + "cpu" + i + "/cpufreq/" + file))) {
				freq[i] = Integer.parseInt(br.readLine().trim());
			} catch (Exception e) {
				freq[i] = 0;
			}
		}
		return freq;
	}
}
