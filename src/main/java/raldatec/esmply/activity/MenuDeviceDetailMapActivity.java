/*
 * Shows a device's position on an AMap map and lets the user pick or confirm a new position to
 * send back. Intent extras supply the device's coordinates and a sign flag; when sign is "1" the
 * stored point is marked, otherwise the coordinate labels show an error string. Map taps and the
 * current-location button both move the single device marker through addInfosOverlay, which also
 * rewrites the longitude and latitude fields. Either submit button passes those fields to
 * ActivityFactory.deviceDetailActivity.btnMapSubmitFun. Enabling the location layer makes the map
 * call activate, which starts a location client whose fixes move a separate location marker.
 */
package raldatec.esmply.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

public class MenuDeviceDetailMapActivity extends Activity implements View.OnClickListener, LocationSource,
		AMapLocationListener, AMap.OnMapTouchListener {
	private MapView mapView;
	private Button btn_back, btn_sign1, btn_sign2;
	private TextView mapdev_name, mapdev_longitude, mapdev_latitude, text_title;
	private String id;
	private int position;
	private double longitude;
	private double latitude = 0;
	private String cname;
	private String sign;
	/**
	 * Stays 0 until the first successful fix; btn_sign2 treats a non-positive value as having no
	 * fix yet.
	 */
	private double mylongitude;
	private double mylatitude = 0;
	private AMap aMap;
	private Button basicmap, rsmap;

	private LocationSource.OnLocationChangedListener mListener;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	Marker locationMarker;
	/**
	 * The one device marker; null until addInfosOverlay first runs, which btn_sign1 uses to mean
	 * no point has been chosen.
	 */
	Marker deviceMarker;
	Projection projection;
	/**
	 * Set true in onResume and false in onPause and onTouch.
	 */
	boolean useMoveToLocationWithMapMode = true;
	/**
	 * One callback is reused for every animation, and each call to startMoveLocationAndMap
	 * overwrites its target.
	 */
	MyCancelCallback myCancelCallback=new MyCancelCallback();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menudevicedetailmap);

		mapView = (MapView) findViewById(R.id.map);
		// The MapView must receive onCreate before initAmap calls getMap.
		mapView.onCreate(savedInstanceState);

		initView();
		initAmap();
	}

	private void initView() {
		Intent getintent = getIntent();
		// Integer.parseInt and Double.parseDouble throw if these extras are missing or not
		// numeric.
		position = Integer.parseInt(getintent.getStringExtra("position"));
		id = getintent.getStringExtra("id");
		cname = getintent.getStringExtra("cname");
		sign = getintent.getStringExtra("sign");
		longitude = Double.parseDouble(getintent.getStringExtra("longitude"));
		latitude = Double.parseDouble(getintent.getStringExtra("latitude"));

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MenuDeviceDetailMapActivity.this.finish();
			}
		});

		text_title = (TextView) findViewById(R.id.subtitle);
		text_title.setText(R.string.dev_map);

		mapdev_name = (TextView) findViewById(R.id.mapdev_name);
		mapdev_name.setText(cname);
		mapdev_longitude = (TextView) findViewById(R.id.mapdev_longitude);
		mapdev_latitude = (TextView) findViewById(R.id.mapdev_latitude);
		// Only sign "1" shows the passed coordinates; any other value, including null, shows the
		// error string.
		if (sign != null && sign.equals("1")) {
			mapdev_longitude.setText(new StringBuilder().append(longitude).toString());
			mapdev_latitude.setText(new StringBuilder().append(latitude).toString());
		} else {
			mapdev_longitude.setText(R.string.bmap_err5);
			mapdev_latitude.setText(R.string.bmap_err5);
		}

		btn_sign1 = (Button) findViewById(R.id.btn_sign1);
		btn_sign1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deviceMarker == null) {
					MenuDeviceDetailMapActivity.this.toastInfo(R.string.bmap_err6);
				} else {
					// Sends the longitude and latitude fields, which hold the last point given to
					// addInfosOverlay.
					ActivityFactory.deviceDetailActivity.btnMapSubmitFun(position, id, longitude, latitude);
				}
			}
		});
		btn_sign2 = (Button) findViewById(R.id.btn_sign2);
		btn_sign2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before the first fix both values are 0, so the toast is shown and nothing is
				// submitted.
				if ((mylongitude <= 0) || (mylatitude <= 0)) {
					MenuDeviceDetailMapActivity.this.toastInfo(R.string.bmap_err7);
				} else {
					// Moves the device marker to the current fix first so the fields submitted
					// next hold that fix.
					addInfosOverlay(new LatLng(mylatitude, mylongitude));
					ActivityFactory.deviceDetailActivity.btnMapSubmitFun(position, id, longitude, latitude);
				}
			}
		});

	}

	/**
	 * 初始化AMap对象
	 */
	private void initAmap() {
		// Guards the map setup so getMap and the listeners are set only once.
		if (aMap == null) {
			aMap = mapView.getMap();		
			//地图的定位信息
			aMap.setLocationSource(this);// 设置定位监听
			// 是否可触发定位并显示定位层
			UiSettings settings = aMap.getUiSettings();
			settings.setMyLocationButtonEnabled(false);
			// With this activity set as the location source, enabling the layer makes the map call
			// activate.
			aMap.setMyLocationEnabled(true);			
			aMap.setOnMapTouchListener(this);	
			aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
		}
		//选择地图显示模式		
		basicmap = (Button) findViewById(R.id.basicmap);
		basicmap.setOnClickListener(this);
		rsmap = (Button) findViewById(R.id.rsmap);
		rsmap.setOnClickListener(this);
		//设置地图的点击事件
		initMapClickEvent();
		//地图打点
		if (sign != null && sign.equals("1")) {
			// Runs after the zoom to 15, and addInfosOverlay recentres without changing zoom, so
			// the stored point opens at that zoom.
			addInfosOverlay(new LatLng(latitude, longitude));
		}
	}

	/**
	 * 监听amap地图的点击事件
	 */
	private void initMapClickEvent() {
		aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				addInfosOverlay(latLng);   //点击添加标签
			}			
		});
	}

	/**
	 * 添加overlay（目前是一些marker语句）
	 */
    public void addInfosOverlay(LatLng pos) {
		// Removing the old marker first keeps at most one device marker on the map.
		if (deviceMarker != null)
			deviceMarker.remove();
		MarkerOptions mOptions = new MarkerOptions();
		mOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.maker));
		mOptions.position(pos);
		mOptions.draggable(false);
		deviceMarker = aMap.addMarker(mOptions);
		longitude = pos.longitude;
		latitude = pos.latitude;
		mapdev_longitude.setText(new StringBuilder().append(longitude).toString());
		mapdev_latitude.setText(new StringBuilder().append(latitude).toString());
		// changeLatLng recentres the camera on the new point and keeps the current zoom.
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(latitude,longitude)));
    }
    
    @Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// mListener is null after deactivate, so fixes arriving then are ignored.
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null && amapLocation.getErrorCode() == 0) {
				mylongitude = amapLocation.getLongitude();
				mylatitude = amapLocation.getLatitude();
				LatLng newPos = new LatLng(amapLocation.getLatitude(),amapLocation.getLongitude());
				
				// The first fix creates the marker centred on the point by the 0.5 anchor; the
				// camera jumps there only when sign is null or "0", leaving a stored device point
				// in view otherwise.
				if(locationMarker == null){
		            locationMarker = aMap.addMarker(new MarkerOptions().position(newPos)
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker)).anchor(0.5f,0.5f));
					if(sign == null || sign.equals("0"))
						aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(newPos,15));
				}else{
					// The flag is cleared just before the test, so later fixes go to
					// startChangeLocation.
					useMoveToLocationWithMapMode = false;
					if(useMoveToLocationWithMapMode){
						//平滑移动地图和小蓝点到新位置
						startMoveLocationAndMap(newPos);
					}else{
						startChangeLocation(newPos); //直接到达想要位置，没有动画效果
					}
				}
			} 
			else {
				// On a non-zero error code the markers are left unchanged and only the error is
				// logged.
				String errText = "定位失败," + amapLocation.getErrorCode()+ ": " + amapLocation.getErrorInfo();
				Log.e("AmapErr", errText);
			}
		}
	}
    
	/**
	 * 修改小蓝点位置（这里是到达目的地）
	 */
	private void  startChangeLocation(LatLng newLatLng) {
		if(locationMarker != null){
			LatLng curlatlng = locationMarker.getPosition();
			// Skips the update when the marker already sits at the new point.
			if(curlatlng == null || !curlatlng.equals(newLatLng)){
				locationMarker.setPosition(newLatLng);
			}    	
		}
	}
	/**
	 * 平滑移动地图和小蓝点到新位置
	 */
	private void startMoveLocationAndMap(LatLng newLatLng){
		// The projection is fetched once and cached; the next step reads a fresh one from aMap.
		if(projection == null){
		     projection = aMap.getProjection();
		}
		if(locationMarker != null && projection != null){		
			LatLng markerLocation = locationMarker.getPosition();
			Point screenPosition = aMap.getProjection().toScreenLocation(markerLocation);
			// Pinning the marker to its screen pixel keeps it fixed on screen while the camera
			// animates; the callback restores its geographic position afterwards.
			locationMarker.setPositionByPixels(screenPosition.x,screenPosition.y);
		}
		myCancelCallback.setTargetLatlng(newLatLng);
		// Animates over 1000 ms and reports finish or cancel to myCancelCallback.
		aMap.animateCamera(CameraUpdateFactory.changeLatLng(newLatLng), 1000, myCancelCallback);
	}
	
	/**
	 * 对象平移动画的结束、取消回调接口
	 */
	class MyCancelCallback implements AMap.CancelableCallback{
		LatLng targetLatlng;

		public void  setTargetLatlng(LatLng latlng){
			targetLatlng=latlng;
		}
		
		/**
		 * 动画结束
		 */
		@Override
		public void onFinish() {			
			// Places the marker at the target so it ends on the new fix after a completed
			// animation.
			if(locationMarker != null && targetLatlng != null){
				locationMarker.setPosition(targetLatlng);
			}		
		}
		
		/**
		 * 动画被取消
		 */
		@Override
		public void onCancel() {
			// A cancelled animation still moves the marker to the target, so it never stays pinned
			// to a screen pixel.
			if(locationMarker != null && targetLatlng != null){
				locationMarker.setPosition(targetLatlng);
			}		
		}
		
	}
    
	
	@Override
	public void onTouch(MotionEvent arg0) {
		Log.i("amap","onTouch 关闭地图和小蓝点一起移动的模式");
		useMoveToLocationWithMapMode = false;
	}  
	 
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// The client is built once per activation; deactivate sets it back to null so the next
		// activate makes a new one.
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			//设置定位监听
			mlocationClient.setLocationListener(this);
			//设置为高精度定位模式
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			//设置定位间隔,单位毫秒
			mLocationOption.setInterval(2000);  
			//设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();//启动定位
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			// Stops updates and releases the client before the field is cleared.
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	@Override
	public void onClick(View v) {
		// Switches the map type; any other view id is ignored.
		switch (v.getId()) {
		case R.id.basicmap: // 普通地图
			aMap.setMapType(AMap.MAP_TYPE_NORMAL);
			break;
		case R.id.rsmap: // 卫星地图
			aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
			break;
		}
	}

	private void toastInfo(int in) {
		Toast.makeText(this, in, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		// Re-enables the flag on each resume.
		useMoveToLocationWithMapMode = true;

	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Cleared while paused along with the MapView.
		useMoveToLocationWithMapMode = false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets the MapView keep its own state across recreation.
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Releases the location client if deactivate has not already done so.
		if (mlocationClient != null) {
			mlocationClient.onDestroy();
		}
	}

}
